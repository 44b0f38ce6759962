/*
 * Drives the caption pager under Robolectric with two picked media, an image and then a video,
 * passed in under the "ExtraParamsResult" extra. Each test opens a new activity through open() and
 * reaches a page's caption field through the pager's children. It then reads what the activity
 * hands back through its shadow: the result code and the same extra on the result intent, or the
 * next activity it started. The video test also builds the player from that intent and checks that
 * it shows a VideoView.
 */
package com.jallerel.network.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.VideoView;

import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.jallerel.network.R;
import com.jallerel.network.models.MediaDataForCaption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picked media open in the caption pager; captions typed on each page come back to the caller,
 * and a video page plays its video full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMediaCaptionActivityTest {

    /**
     * The order matters: the tests treat page 0 as the image and page 1 as the video.
     */
    private static ArrayList<MediaDataForCaption> pickedMedia() {
        ArrayList<MediaDataForCaption> list = new ArrayList<>();
        MediaDataForCaption image = new MediaDataForCaption();
        image.setMessage_type("image");
        image.setImageUrl("/sdcard/DCIM/beach.jpg");
        list.add(image);
        // The video entry has both a thumbnail path as its image URL and a playable file URI as
        // its video URL. The play test expects the video URL, exactly as given, as the data of the
        // started intent.
        MediaDataForCaption video = new MediaDataForCaption();
        video.setMessage_type("video");
        video.setVideo(true);
        video.setImageUrl("/sdcard/DCIM/party_thumb.jpg");
        video.setVideoUrl("file:///sdcard/DCIM/party.mp4");
        list.add(video);
        return list;
    }

    /**
     * setup() runs create, start and resume, so the pager has its pages before a test touches
     * them.
     */
    private static ActivityController<SwipeMediaCaptionActivity> open(ArrayList<MediaDataForCaption> media) {
        Intent intent = new Intent().putExtra("ExtraParamsResult", media);
        return Robolectric.buildActivity(SwipeMediaCaptionActivity.class, intent).setup();
    }

    /**
     * getChildAt counts the pager's child views, not adapter positions. The page numbers here
     * depend on both pages being children in adapter order.
     */
    private static EditText captionOnPage(Activity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return (EditText) pager.getChildAt(page).findViewById(R.id.etCaption);
    }

    @Test
    public void captionsTypedOnEachPageAreReturned() {
        SwipeMediaCaptionActivity activity = open(pickedMedia()).get();
        // The title counts pages from one, so the first of two items reads "1/2".
        assertEquals("1/2", activity.getSupportActionBar().getTitle().toString());

        captionOnPage(activity, 0).setText("Sunset at the beach");
        captionOnPage(activity, 1).setText("Team party");
        // Done gathers the captions from both pages, not only the visible one, before it returns
        // the list.
        activity.findViewById(R.id.fabDone).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The edited list comes back under the same key it was passed in with.
        ArrayList<MediaDataForCaption> result = shadow.getResultIntent().getParcelableArrayListExtra("ExtraParamsResult");
        assertEquals("Sunset at the beach", result.get(0).getCaption());
        assertEquals("Team party", result.get(1).getCaption());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionIsCutAtHundredCharacters() {
        SwipeMediaCaptionActivity activity = open(pickedMedia()).get();
        EditText caption = captionOnPage(activity, 0);
        // A char array starts filled with '\0', so the replace gives a string of 120 'x'
        // characters.
        caption.setText(new String(new char[120]).replace('\0', 'x'));

        // The field itself holds only 100 characters, so the limit is applied while typing and not
        // only when done is pressed.
        assertEquals(100, caption.getText().length());
        activity.findViewById(R.id.fabDone).performClick();
        ArrayList<MediaDataForCaption> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("ExtraParamsResult");
        assertEquals(100, result.get(0).getCaption().length());
    }

    @Test
    public void videoPagePlaysTheVideoFullScreen() {
        SwipeMediaCaptionActivity activity = open(pickedMedia()).get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.getChildAt(1).findViewById(R.id.playButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("file:///sdcard/DCIM/party.mp4"), started.getData());

        // The captured intent is used to start the player, as the system would.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        ShadowActivity playerShadow = shadowOf(player);
        assertTrue(playerShadow.getContentView() instanceof VideoView);
    }
}
