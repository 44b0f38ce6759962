/*
 * Drives the image picker's grid through a chain of builder options and checks how it treats taps.
 * open builds a bare caller activity and lets the test's HEPickerStarter start the picker on it.
 * It then takes the AlbumActivity that the caller started and waits until the grid has rows. Each
 * test taps grid positions and reads the static AlbumActivity.mCheckedList, the toolbar subtitle
 * and the latest toast.
 */
package com.jallerel.album.app.album;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.HEPicker;
import com.jallerel.album.PickerTestBase;
import com.jallerel.album.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The limits and filters of the image grid: how many files may be checked and how checks are
 * numbered, and which files the size and mime filters (and the GIF rule) leave out.
 */
public class AlbumRulesTest extends PickerTestBase {

    /**
     * Returns only once the grid has at least one row, so the tests' taps by position have rows to
     * hit.
     */
    private AlbumActivity open(HEPickerStarter starter) throws InterruptedException {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        starter.start(caller);
        AlbumActivity album = next(caller, AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() > 0);
        return album;
    }

    /**
     * Takes the caller so each test can choose its own chain of options, such as a selection limit
     * or filters.
     */
    private interface HEPickerStarter {
        void start(AppCompatActivity caller);
    }

    @Test
    public void selectionStopsAtTheLimitAndRenumbers() throws Exception {
        addImage("Camera", "1.png", 10, 10, 3);
        addImage("Camera", "2.png", 10, 10, 2);
        addImage("Camera", "3.png", 10, 10, 1);
        AlbumActivity album = open(c -> HEPicker.image(c).multipleChoice().selectCount(2).start());

        tapItem(album, R.id.recycler_view, 0);
        tapItem(album, R.id.recycler_view, 1);
        // The third tap goes over the limit of 2. It is refused with a toast, the list keeps two
        // files, and the subtitle reads checked over limit, 2/2.
        tapItem(album, R.id.recycler_view, 2);
        assertEquals("You can choose up to 2 images", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AlbumActivity.mCheckedList.size());
        assertEquals("2/2", ((Toolbar) album.findViewById(R.id.toolbar)).getSubtitle().toString());

        // Unchecking the first pick leaves 2.png, and its number drops from 2 to 1, so the
        // remaining pick is renumbered from the start.
        tapItem(album, R.id.recycler_view, 0);
        AlbumFile left = AlbumActivity.mCheckedList.get(0);
        assertEquals(1, AlbumActivity.mCheckedList.size());
        assertTrue(left.getPath().endsWith("2.png"));
        assertEquals(1, left.getNum());
    }

    @Test
    public void filteredFilesShowDisabledAndGifsStayOut() throws Exception {
        addImage("Camera", "big.png", 600, 600, 4);
        addImage("Camera", "photo.jpg", 10, 10, 3);
        // small.png's own length is the size cut-off. The filter is true for anything larger, so
        // big.png fails it, while small.png (size equal to the cut-off, so size > smallSize is
        // false) passes.
        long smallSize = addImage("Camera", "small.png", 10, 10, 2).length();
        addImage("Camera", "anim.gif", 10, 10, 1);
        AlbumActivity album = open(c -> HEPicker.image(c).multipleChoice()
                .filterSize(size -> size > smallSize)
                .filterMimeType(mime -> mime.equals("image/jpeg"))
                .start());
        RecyclerView grid = album.findViewById(R.id.recycler_view);

        // Four files were added but only three rows show, because the GIF is left out entirely.
        // big.png and photo.jpg stay in the grid but refuse to be checked, failing the size and
        // mime filters.
        assertEquals(3, grid.getAdapter().getItemCount());
        tapItem(album, R.id.recycler_view, 0);
        tapItem(album, R.id.recycler_view, 1);
        assertEquals("This file cannot be chosen", ShadowToast.getTextOfLatestToast());
        assertTrue(AlbumActivity.mCheckedList.isEmpty());
        tapItem(album, R.id.recycler_view, 2);
        assertEquals(1, AlbumActivity.mCheckedList.size());
        assertFalse(AlbumActivity.mCheckedList.get(0).isDisable());
        assertTrue(AlbumActivity.mCheckedList.get(0).getPath().endsWith("small.png"));
    }
}
