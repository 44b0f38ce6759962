/*
 * Builds MediaData lists from server-shaped JSON and feeds them both to the grid view
 * (AsymmetricView) and to the horizontal strip's HEMediaAdapter. opener() stands in for the post
 * screen: both views report a tap to it, and it starts DragToDismissActivity with the same list
 * and the tapped position. The grid test checks the overflow count, the video marker, the viewer's
 * pages and start item, and single-item sizing. The strip test reads the started intent's extras.
 */
package com.cybenex.socialfeed.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.socialfeed.adapter.HEMediaAdapter;
import com.cybenex.socialfeed.listeners.MediaInteractionListener;
import com.cybenex.socialfeed.models.MediaData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerel.network.dragtodismiss.DragToDismissActivity;
import com.jallerel.network.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.jallerel.network.BackendTestBase.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post's media as the server sends them lay out in the grid (one sized by its picture, up to
 * five tiles with the rest counted) and in the strip; a tapped one opens the network library's
 * full-screen viewer with the post's own media list, at its place.
 */
@RunWith(RobolectricTestRunner.class)
public class PostMediaTest {

    /**
     * Item ids run from 1 to count, and every item shares one image and an aspect ratio of 2.0.
     * Only item 2 is a video, which is why the play icon is expected on the second tile. The
     * TypeToken keeps the element type that Gson needs to build MediaData objects.
     */
    private static ArrayList<MediaData> media(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            // A comma is written only before the second and later items, so the array stays valid
            // JSON.
            json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"imageUrl\":\"https://localhost/files/alice.png\"")
                    .append(i == 2 ? ",\"video\":true,\"videoUrl\":\"https://localhost/files/run.mp4\"" : "")
                    .append(",\"feedImageItem\":{\"aspectRatio\":2.0}}");
        }
        return new Gson().fromJson(json.append("]").toString(), new TypeToken<ArrayList<MediaData>>() {}.getType());
    }

    /** The post screen's part: a tap opens the viewer with the post's media, as they are. */
    private static MediaInteractionListener opener(AppCompatActivity post, ArrayList<MediaData> media) {
        return new MediaInteractionListener() {
            public void onMediaClick(int position, View thumbnail) {
                // The list is copied into one typed as the network library's MediaData, the
                // element type the viewer is given.
                DragToDismissActivity.onIntent(post, new ArrayList<com.jallerel.network.dragtodismiss.MediaData>(media), 7, position, thumbnail);
            }

            public void goToMediaList(int position) {
                // Opening the list takes the same path as a tap, only without a thumbnail view.
                onMediaClick(position, null);
            }
        };
    }

    @Test
    public void theGridOpensTheViewerWithThePostsMediaAtTheTappedOne() {
        AppCompatActivity post = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<MediaData> six = media(6);
        AsymmetricView grid = new AsymmetricView(post);
        grid.setImagesInCustomView(six, opener(post, six));
        assertEquals("+2", ((TextView) grid.findViewById(R.id.tvCount)).getText().toString());
        // The play icon shows on the second tile because item 2 is the only video.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.rlSecond).findViewById(R.id.ivPlay).getVisibility());

        // The third tile is index 2. The viewer built from the started intent has all six pages,
        // not just the tiles shown, and opens on item 2.
        grid.findViewById(R.id.rlThird).performClick();
        Intent viewerIntent = shadowOf(post).getNextStartedActivity();
        DragToDismissActivity viewer = Robolectric.buildActivity(DragToDismissActivity.class, viewerIntent).setup().get();
        ViewPager pages = viewer.findViewById(R.id.viewPager);
        assertEquals(6, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());

        ArrayList<MediaData> one = media(1);
        grid.setImagesInCustomView(one, opener(post, one));
        SingleMediaView single = grid.findViewById(R.id.singleView);
        // measure(0, 0) uses UNSPECIFIED for both sides. The picture's height then follows aspect
        // ratio 2.0 as half the screen width: 540 on a 1080 wide screen.
        single.measure(0, 0);
        assertEquals(Utilities.getWidth(post) / 2, single.getChildAt(1).getMeasuredHeight());
    }

    @Test
    public void theStripOpensTheViewerAtTheTappedOne() {
        AppCompatActivity post = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<MediaData> three = media(3);
        RecyclerView strip = new RecyclerView(post);
        strip.setLayoutManager(new LinearLayoutManager(post, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(new HEMediaAdapter(post, three, opener(post, three)));
        // The strip creates no child rows until it is measured and laid out, so without this there
        // would be nothing to click.
        layOut(strip, 400);
        strip.getChildAt(1).findViewById(R.id.imageview).performClick();
        Intent viewerIntent = shadowOf(post).getNextStartedActivity();
        // Tapping the second row gives POSITION 1. The list under "ExtraParamsResult" keeps all
        // three items.
        assertEquals(1, viewerIntent.getIntExtra("POSITION", -1));
        assertEquals(3, viewerIntent.getParcelableArrayListExtra("ExtraParamsResult").size());
    }
}
