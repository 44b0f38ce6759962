/*
 * Runs the download screen and service against the local backend from BackendTestBase, while
 * ShadowWorkQueue records the work the screen enqueues. Each test takes that work from the queue
 * and gives it to a service it builds by hand. It then sends each row's URL and index as the local
 * broadcast the screen uses, and waits until the rows or a listener report that the download
 * ended. The saved files are compared byte for byte with the backend's copies under
 * stubs/backend/files.
 */
package com.jallerel.network.downloadmanager;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.jallerel.network.BackendTestBase;
import com.jallerel.network.R;
import com.jallerel.network.ShadowWorkQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download screen starts the download service and shows each row's progress as the service
 * fetches the attachment; the files are on the device after.
 */
@Config(shadows = ShadowWorkQueue.class)
public class DownloadServiceTest extends BackendTestBase {

    /**
     * The files the backend serves under files/. The position of each name is the row index sent
     * with its broadcast.
     */
    private static final String[] NAMES = {"member_handbook.txt", "event_schedule.txt"};

    @Test
    public void downloadsAttachmentsWithProgressPerRow() throws Exception {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The screen enqueued this work during setup. The base class cleared the queue before each
        // test, so the oldest entry is the screen's.
        Intent work = ShadowWorkQueue.takeWork();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The service is built by hand and not run by the job scheduler, so the test calls both
        // entry points itself: first the start, then the handling of the queued work.
        service.onStartCommand(work, 0, 1);
        service.onHandleWork(work);

        // Rows are handed to the service the way the screen does it, with the stand-in's files.
        for (int i = 0; i < NAMES.length; i++) {
            LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent(DownloadService.DOWNLOAD_BACKGROUND_BROADCAST)
                    .putExtra("URL", backend.baseUrl() + "files/" + NAMES[i]).putExtra("INDEX", i));
        }
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        // await turns the main looper, so progress posted by the service reaches the adapter. Both
        // rows must reach 100.
        await(() -> progress(rows, 0) == 100 && progress(rows, 1) == 100);

        for (String name : NAMES) {
            // The service saves each file under TestDownload in the root of external storage.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files", name)),
                    Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "TestDownload/" + name).toPath()));
        }
    }

    @Test
    public void aSecondStartDownloadsEachRowOnce() throws Exception {
        Robolectric.buildActivity(DownloadActivity.class).setup();
        Intent work = ShadowWorkQueue.takeWork();
        // The first service stops after its work; the screen opened again starts a second one.
        ServiceController<DownloadService> first = Robolectric.buildService(DownloadService.class).create();
        first.get().onStartCommand(work, 0, 1);
        // Destroying the first service makes the second a new instance, as when the screen is
        // opened again. The same work is then started with startId 2.
        first.destroy();
        Robolectric.buildService(DownloadService.class).create().get().onStartCommand(work, 0, 2);
        AtomicInteger done = new AtomicInteger();
        // The listener counts each row that ends, whether it completes or fails.
        DownloadService.askUpdates(new DownloadService.OnProgressListener() {
            public void onProgressChange(int index, int progress) { }
            public void onComplete(int index) { done.incrementAndGet(); }
            public void onFail(int index) { done.incrementAndGet(); }
        });

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DownloadService.DOWNLOAD_BACKGROUND_BROADCAST)
                .putExtra("URL", backend.baseUrl() + "files/" + NAMES[0]).putExtra("INDEX", 0));
        // After the first report, the test waits 500 ms and turns the looper. This gives a second
        // download of the same row time to report, and the count must still be 1.
        await(() -> done.get() > 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.get());
    }

    /**
     * The list is laid out before each read, so a view holder exists for the position.
     */
    private static int progress(RecyclerView list, int position) {
        layOut(list, 1920);
        return ((ProgressBar) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.circularProgressbar)).getProgress();
    }
}
