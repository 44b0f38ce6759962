/*
 * Runs the picker end to end under Robolectric on top of PickerTestBase's media helpers. A plain
 * caller activity opens HEPickerManager, and each later activity is built from the intent its
 * predecessor started. Taps on grid rows and toolbar menus drive the selection. The shared
 * listener records the picker type and the files handed back, and each test awaits that result
 * before asserting on resultType and result. The last test round-trips an intent through a Parcel,
 * then checks the static checked list of the next album screen.
 */
package com.jallerel.network.hepickerhelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.PickerTestBase;
import com.jallerel.album.R;
import com.jallerel.album.app.album.AlbumActivity;
import com.jallerel.album.app.album.DocActivity;
import com.jallerel.album.app.album.SelcetedListActivity;
import com.jallerel.album.app.album.data.PathConversion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker as the app opens it: HEPickerManager, through HEPicker, to the album grid and on to
 * the preview, with the result handed back to the caller's listener.
 */
public class HEPickerManagerTest extends PickerTestBase {

    /**
     * Filled by the listener; tests await it becoming non-empty before asserting, and its order is
     * the order of delivery.
     */
    private final ArrayList<Object> result = new ArrayList<>();
    private HEPickerManager.PICKER_TYPE resultType;

    /**
     * Shared by every test; onCancel does nothing, so a cancelled pick just leaves result empty.
     */
    private final HEPickerManager.HEPickerListener listener = new HEPickerManager.HEPickerListener() {
        @Override
        public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList list) {
            resultType = pickerType;
            result.addAll(list);
        }

        @Override
        public void onCancel(String errorMsg) {
        }
    };

    @Test
    public void picksSeveralImagesAndDeliversThemScaledToTheCaller() throws Exception {
        // The last argument is the date added: older gets 100 and newer 200, and the grid lists
        // newer at position 0, which is why position 1 is tapped first.
        File older = addImage("Camera", "older.png", 2000, 1000, 100);
        File newer = addImage("Camera", "newer.png", 300, 200, 200);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        HEPickerManager.openImage(caller, listener);
        AlbumActivity album = next(caller, AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 2);

        // Tap order sets delivery order, so older must come back first and newer second.
        tapItem(album, R.id.recycler_view, 1); // older, picked first
        tapItem(album, R.id.recycler_view, 0);
        tapMenu(album, R.id.album_menu_done);

        SelcetedListActivity preview = next(album, SelcetedListActivity.class);
        tapMenu(preview, R.id.album_menu_done);
        await(() -> !result.isEmpty());

        assertEquals(HEPickerManager.PICKER_TYPE.IMAGE, resultType);
        assertEquals(2, result.size());
        AlbumFile first = (AlbumFile) result.get(0);
        assertEquals(older.getAbsolutePath(), first.getOriginalPath());
        assertEquals(newer.getAbsolutePath(), ((AlbumFile) result.get(1)).getOriginalPath());
        // The 2000x1000 picture comes back scaled to 1280 wide, with a thumbnail.
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(first.getEditedPath(), o);
        // The 2000 pixel wide source comes back 1280 wide; the 300 wide newer image is not checked
        // for size.
        assertEquals(1280, o.outWidth);
        assertTrue(new File(first.getThumbPath()).isFile());
    }

    @Test
    public void picksOneVideoInSingleChoice() throws Exception {
        // The photo gives the video picker something to leave out; the grid must show only the one
        // clip.
        addImage("Camera", "photo.png", 100, 100, 300);
        // The final value comes back as the file's duration, asserted below as 5000.
        File video = addFile(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "clip.mp4",
                "video/mp4", new byte[64], 200, 5000);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        HEPickerManager.openVideo(caller, false, false, false, new HashMap<>(), listener);
        AlbumActivity album = next(caller, AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 1);
        // In single choice a tap on the clip delivers it at once, with no done menu or preview
        // step.
        tapItem(album, R.id.recycler_view, 0);
        await(() -> !result.isEmpty());

        assertEquals(HEPickerManager.PICKER_TYPE.VIDEO, resultType);
        assertEquals(video.getAbsolutePath(), ((AlbumFile) result.get(0)).getPath());
        assertEquals(5000, ((AlbumFile) result.get(0)).getDuration());
    }

    @Test
    public void bottomSheetOpensThePickerOfTheChosenType() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        HEPickerManager.openChooser(caller, new HEPickerManager.PICKER_TYPE[]{
                HEPickerManager.PICKER_TYPE.IMAGE_VIDEO, HEPickerManager.PICKER_TYPE.DOCUMENTS}, listener);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView rows = sheet.findViewById(com.jallerel.network.R.id.recyclerview);
        // The sheet's list is measured and laid out at phone size so its view holders exist;
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows follow the order of the type array, so row 1 is DOCUMENTS, which is expected to
        // open DocActivity and close the sheet.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertNotNull(next(caller, DocActivity.class));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aConfirmedPreviewLeavesNothingCheckedInTheNextPicker() throws Exception {
        File photo = addImage("Camera", "shared.png", 100, 80, 100);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<AlbumFile> shared = new ArrayList<>();
        shared.add(new PathConversion(null).convert(photo.getAbsolutePath()));
        HEPickerManager.showSelected(caller, 0, shared, listener);
        // The preview gets its own copy of the files, as Android parcels the intent.
        Parcel parcel = Parcel.obtain();
        shadowOf(caller).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SelcetedListActivity preview = Robolectric.buildActivity(SelcetedListActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        tapMenu(preview, R.id.album_menu_done);
        await(() -> !result.isEmpty());

        HEPickerManager.openImage(caller, listener);
        AlbumActivity album = next(caller, AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 1);
        // mCheckedList is static and outlives the preview, so it is checked for being empty once
        // the new grid has loaded.
        assertTrue(AlbumActivity.mCheckedList.isEmpty());
    }
}
