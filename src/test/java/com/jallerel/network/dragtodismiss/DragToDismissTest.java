/*
 * Covers a post's media list and the full-screen pager it opens. pictures() writes two real 80 by
 * 60 PNG files so the screens have images to load. The tests start the list either straight from
 * an intent or through DragToDismissListActivity.onIntent from a host activity. They follow the
 * intents each screen starts through Robolectric shadows, and send made-up touch sequences to
 * check when each screen finishes.
 */
package com.jallerel.network.dragtodismiss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.jallerel.network.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.jallerel.network.BackendTestBase.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post's pictures open full screen: the list of a post, a tapped picture in the pager at its
 * place, and either screen closes when the picture or the list is dragged away.
 */
@RunWith(RobolectricTestRunner.class)
public class DragToDismissTest {

    /**
     * Each call writes the same two file names again in the app's files directory.
     */
    private static ArrayList<MediaData> pictures() throws Exception {
        ArrayList<MediaData> list = new ArrayList<>();
        for (String name : new String[]{"sunrise.png", "sunset.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaData media = new MediaData();
            media.setImageUrl(file.getAbsolutePath());
            list.add(media);
        }
        return list;
    }

    @Test
    public void anUnpostedListGoesBackWithItsMediaAsTheResult() throws Exception {
        ArrayList<MediaData> media = pictures();
        DragToDismissListActivity list = Robolectric.buildActivity(DragToDismissListActivity.class,
                new Intent().putExtra("ExtraParamsResult", media).putExtra("FIRST_NAME", "Alice")).setup().get();

        // Going back from a list that was opened directly returns its media as the result and
        // closes the list.
        list.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The media comes back under "UPDATED_MEDIA_LIST", not under the key it was passed in
        // with.
        ArrayList<MediaData> returned = shadowOf(list).getResultIntent().getParcelableArrayListExtra("UPDATED_MEDIA_LIST");
        assertEquals(media.get(1).getImageUrl(), returned.get(1).getImageUrl());
        assertTrue(list.isFinishing());
    }

    /**
     * Sends a down event, four evenly spaced moves and an up event at x = 40, each 1 ms apart. For
     * example, a drag from 300 to 700 moves through 400, 500, 600 and 700.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, 40, fromY + (toY - fromY) * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 40, toY, 0));
    }

    @Test
    public void listOpensTheTappedPictureInThePagerWhichClosesWhenDraggedAway() throws Exception {
        AppCompatActivity feed = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View tapped = new View(feed);
        feed.setContentView(tapped);
        // onIntent starts the list from the feed. The intent it started is then used to build the
        // list activity.
        DragToDismissListActivity.onIntent(feed, pictures(), 7, "Alice", 0, tapped);
        DragToDismissListActivity list = Robolectric.buildActivity(DragToDismissListActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();

        assertEquals("Alice's post", ((Toolbar) list.findViewById(R.id.app_bar)).getTitle().toString());
        RecyclerView rows = list.findViewById(R.id.rvMedia);
        // Laying out the list creates the view holders, so row 1 can be found and tapped.
        layOut(rows, 1920);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Tapping the second row opens the pager at position 1, titled "2 of 2".
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent open = shadowOf(list).getNextStartedActivity();
        DragToDismissActivity pager = Robolectric.buildActivity(DragToDismissActivity.class, open).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.viewPager);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("2 of 2", ((Toolbar) pager.findViewById(R.id.app_bar)).getTitle().toString());

        // This is only a starting value. The loop replaces it with the page image whose transition
        // name is "transition1", which is the picture that gets dragged.
        View picture = viewPager.findViewWithTag(null);
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i).findViewById(R.id.imageViewOnSwipe);
            if ("transition1".equals(page.getTransitionName())) picture = page;
        }
        // Drag distances are set as fractions of the display height. One eighth of it lets the
        // picture spring back, and a full height closes the pager.
        int screen = pager.getResources().getDisplayMetrics().heightPixels;
        drag(picture, 300, 300 + screen / 8); // a short drag springs back
        assertFalse(pager.isFinishing());
        drag(picture, 300, 300 + screen);
        assertTrue(pager.isFinishing());

        // Pulling the list down past its top (below its last row) closes it too.
        assertFalse(list.isFinishing());
        // The drag starts 10 px below the bottom of the last row, in the empty part of the list,
        // and pulls down 600 px.
        float below = rows.getChildAt(rows.getChildCount() - 1).getBottom() + 10;
        drag(rows, below, below + 600);
        assertTrue(list.isFinishing());
    }
}
