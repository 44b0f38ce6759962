package com.cybenex.service;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.cybenex.R;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.content.jsonmodels.HEPostStoryModel;
import com.google.gson.JsonObject;
import com.jallerel.album.DocFile;
import com.jallerel.album.app.album.AlbumActivity;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.ShadowWorkQueue;
import com.jallerel.network.utils.Connectivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.ArrayList;

import static com.cybenex.content.activities.HEPostStoryTest.compose;
import static com.cybenex.content.activities.HEPostStoryTest.device;
import static com.cybenex.content.activities.HEPostStoryTest.file;
import static com.cybenex.content.activities.HEPostStoryTest.pickFirst;
import static com.cybenex.content.activities.HEPostStoryTest.posted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A story with a video leaves the composer to the background job, which uploads the video and posts the story. */
@Config(shadows = ShadowWorkQueue.class)
public class HEMediaUploadServiceTest extends BackendTestBase {

    @Test
    public void aStoryWithAVideoIsPostedInTheBackground() throws Exception {
        device();
        file("Movies", "ride.mp4", "a short ride".getBytes(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
        HEPostStory screen = compose(new Intent(), "Ride video");
        screen.findViewById(R.id.btnStoryVideo).performClick();
        pickFirst(screen, AlbumActivity.class);
        await(() -> screen.findViewById(R.id.tvStoryVideo).getVisibility() == View.VISIBLE);
        shadowOf(screen).clickMenuItem(1);
        assertTrue(screen.isFinishing());

        // The system runs the work on a thread of its own; the work lasts until the story is posted.
        Intent work = ShadowWorkQueue.takeWork(HEMediaUploadService.class);
        HEMediaUploadService service = Robolectric.buildService(HEMediaUploadService.class).create().get();
        Thread job = new Thread(() -> service.onHandleWork(work));
        job.start();
        job.join(2000); // the upload's steps go on only on the main thread, which has not run them yet
        assertTrue(job.isAlive());
        JsonObject story = posted("Ride video");
        await(() -> !job.isAlive());
        assertTrue(story.getAsJsonObject("video").get("url").getAsString().startsWith(backend.baseUrl()));
        // The video is sent once: the thumb part is the saved thumbnail, not the video again.
        assertEquals(1, backend.uploads().values().stream().filter(b -> new String(b).equals("a short ride")).count());
    }

    @Test
    public void aVideoOverTheSizeLimitIsRefusedWithItsMessage() throws Exception {
        File video = new File(context.getFilesDir(), "long.mp4");
        try (RandomAccessFile out = new RandomAccessFile(video, "rw")) {
            out.setLength(151L * 1024 * 1024);
        }
        HEPostStoryModel story = new HEPostStoryModel("Long ride", "", "", null, null, -1, new ArrayList<String>(),
                null, video.getPath(), null, new ArrayList<DocFile>());
        HEMediaUploadService service = Robolectric.buildService(HEMediaUploadService.class).create().get();
        Throwable[] failure = new Throwable[1];
        // The size check runs on the job's own thread, which has no looper.
        Thread job = new Thread(() -> service.onHandleWork(new Intent().putExtra("ExtraParamsResult", story)));
        job.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        job.start();
        job.join(10000);
        assertNull(failure[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MessageFormat.format(context.getString(R.string.upload_video_size_limit_msg), Connectivity.MAX_SIZE, Connectivity.MAX_SIZE),
                ShadowToast.getTextOfLatestToast());
    }
}
