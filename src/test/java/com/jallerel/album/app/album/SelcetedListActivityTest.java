/*
 * Opens the preview through HEPickerManager.showSelected with files built by PathConversion, and
 * collects what its listener receives. For a picture, the crop menu item makes the preview start
 * CropImageActivity for a result; for a video, it starts TrimmerActivity. The test builds that
 * screen from the recorded intent, drives it, and returnResult passes its result back. The edited
 * file then gets an edited path, and done returns every file in order. The @After step stops the
 * media scanner the preview holds, which is why the preview is kept in a field.
 */
package com.jallerel.album.app.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;
import com.jallerel.album.AlbumFile;
import com.jallerel.album.PickerTestBase;
import com.jallerel.album.R;
import com.jallerel.album.TrimmerActivity;
import com.jallerel.album.app.album.data.PathConversion;
import com.jallerel.cropper.CropImageActivity;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.videotrimmer.view.RangeSeekBarView;
import com.yanzhenjie.mediascanner.MediaScanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preview of the chosen files (HEPickerManager.showSelected): paging through them, a
 * caption, cropping a picture and trimming a video, and the edited files handed back.
 */
public class SelcetedListActivityTest extends PickerTestBase {

    /**
     * Filled by the listener on done; entries keep the order of the files given, so index 1 is the
     * second file.
     */
    private final ArrayList<AlbumFile> result = new ArrayList<>();
    private SelcetedListActivity preview;

    private SelcetedListActivity open(ArrayList<AlbumFile> files) {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HEPickerManager.showSelected(caller, 0, files, new HEPickerManager.HEPickerListener() {
            @Override
            public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList list) {
                result.addAll(list);
            }

            @Override
            public void onCancel(String errorMsg) {
            }
        });
        // Kept for the @After step, which reads the preview's media scanner by reflection.
        preview = next(caller, SelcetedListActivity.class);
        return preview;
    }

    /**
     * The media scanner library scans its first batch again each time it completes, for ever, on
     * the platform's background thread; left running, it outlives the test and crashes that
     * thread for later ones. An empty batch at the head of its queue makes it stop, here.
     */
    @After
    public void stopTheScannersLoop() throws Exception {
        Field scannerField = SelcetedListActivity.class.getDeclaredField("mMediaScanner");
        scannerField.setAccessible(true);
        // With no preview, or a preview that never made a scanner, nothing is running to stop.
        MediaScanner scanner = preview == null ? null : (MediaScanner) scannerField.get(preview);
        if (scanner == null) {
            return;
        }
        Field queueField = MediaScanner.class.getDeclaredField("mLinkedList");
        queueField.setAccessible(true);
        LinkedList<String[]> queue = (LinkedList<String[]>) queueField.get(scanner);
        queue.addFirst(new String[0]);
        // Only live loopers on the platform's "android.bg" thread are idled, never the main one.
        // The scanner thus reaches the empty batch and stops before this test ends.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && "android.bg".equals(looper.getThread().getName())
                    && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    /** Runs the edit screen that the preview started for a result, and hands its result back. */
    private void returnResult(SelcetedListActivity preview, Activity editor) {
        // Takes, rather than peeks at, the intent that the tests peeked at earlier. It pairs the
        // editor's result code and data with the request that started the editor.
        ShadowActivity.IntentForResult started = shadowOf(preview).getNextStartedActivityForResult();
        shadowOf(preview).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void pagesCaptionsAndCropsAPicture() throws Exception {
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(new PathConversion(null).convert(addImage("Camera", "a.png", 100, 80, 1).getAbsolutePath()));
        files.add(new PathConversion(null).convert(addImage("Camera", "b.png", 200, 100, 2).getAbsolutePath()));
        open(files);
        Toolbar toolbar = preview.findViewById(R.id.toolbar);
        // Titles count pages from 1: page index 0 shows "1 / 2" and index 1 shows "2 / 2".
        assertEquals("1 / 2", toolbar.getTitle().toString());

        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2 / 2", toolbar.getTitle().toString());
        ((EditText) preview.findViewById(R.id.edtCaption)).setText("Sunset");

        tapMenu(preview, R.id.album_menu_crop);
        Intent cropIntent = shadowOf(preview).peekNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // A crop rectangle from (10, 20) to (60, 60) is 60 − 10 = 50 wide and 60 − 20 = 40 high,
        // the bounds checked on the saved picture.
        crop.setCropRect(new Rect(10, 20, 60, 60));
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        returnResult(preview, crop);
        // The wait ends when the edited path appears or the preview starts finishing, whichever
        // comes first.
        await(() -> files.get(1).getEditedPath() != null || preview.isFinishing());

        tapMenu(preview, R.id.album_menu_done);
        await(() -> result.size() == 2);
        AlbumFile edited = result.get(1);
        assertEquals("Sunset", edited.getCaption());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the width and height are read, which is enough to
        // check the crop's size.
        BitmapFactory.decodeFile(edited.getEditedPath(), o);
        assertEquals(50, o.outWidth);
        assertEquals(40, o.outHeight);
        // Cropping leaves the original path as it was.
        assertEquals(files.get(1).getOriginalPath(), edited.getOriginalPath());
    }

    @Test
    public void trimsAVideo() throws Exception {
        File video = new File(storage, "clip.mp4");
        TextTrackImpl track = new TextTrackImpl();
        // A text track of four one-second lines (0–1000 ms up to 3000–4000 ms) makes a valid
        // 4-second MP4 with no video encoder needed.
        for (int second = 0; second < 4; second++) {
            track.getSubs().add(new TextTrackImpl.Line(second * 1000L, (second + 1) * 1000L, "frame " + second));
        }
        Movie movie = new Movie();
        movie.addTrack(track);
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(video)) {
            container.writeContainer(out.getChannel());
        }
        AlbumFile file = new PathConversion(null).convert(video.getAbsolutePath());
        // The duration is set by hand to the 4000 ms of the built clip.
        file.setDuration(4000);
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(file);
        open(files);

        tapMenu(preview, R.id.album_menu_crop);
        Intent trimIntent = shadowOf(preview).peekNextStartedActivityForResult().intent;
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trimIntent).setup().get();
        ((RangeSeekBarView) trimmer.findViewById(R.id.range_seek_bar)).setThumbValue(0, 50);
        tapMenu(trimmer, R.id.album_menu_done);
        returnResult(preview, trimmer);
        await(() -> files.get(0).getEditedPath() != null);

        tapMenu(preview, R.id.album_menu_done);
        await(() -> result.size() == 1);
        String trimmed = result.get(0).getEditedPath();
        assertNotNull(trimmed);
        Movie cut = MovieCreator.build(trimmed);
        // A track's duration is in timescale units, so times 1000 over the timescale gives
        // milliseconds. For example, 2000 units at a timescale of 1000 give 2000 ms.
        assertEquals(2000, cut.getTracks().get(0).getDuration() * 1000 / cut.getTracks().get(0).getTrackMetaData().getTimescale());
        assertEquals(video.getAbsolutePath(), result.get(0).getOriginalPath());
    }
}
