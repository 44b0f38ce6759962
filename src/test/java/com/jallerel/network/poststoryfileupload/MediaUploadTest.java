/*
 * Runs the media upload flow against the server from BackendTestBase. ShadowWorkQueue holds
 * enqueued work, so the test decides when HeMediaUploadIntentService runs it. The first test picks
 * two pictures through the album and preview screens and runs the service by hand. It then opens
 * UploadingProgressActivity from the service's notification, stops the server so both uploads
 * fail, restarts it and retries one row. The second test starts the service twice for one batch,
 * sends the retry broadcast, and checks the file reaches the server exactly once more. Private
 * helpers lay out RecyclerView rows so that their views can be read and tapped.
 */
package com.jallerel.network.poststoryfileupload;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.PickerTestBase;
import com.jallerel.album.app.album.AlbumActivity;
import com.jallerel.album.app.album.SelcetedListActivity;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.R;
import com.jallerel.network.ShadowWorkQueue;
import com.jallerel.network.upload.DefaultExecutorSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picked media go to the upload service, whose notification opens the progress list; a file
 * whose upload broke off shows as failed and uploads again when its row's retry is tapped.
 */
@Config(shadows = ShadowWorkQueue.class)
public class MediaUploadTest extends BackendTestBase {

    @Test
    public void uploadsPickedFilesWithAProgressListAndRetriesOneFile() throws Exception {
        // Storage permissions are granted up front so the picker can read the media provider
        // registered on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers PickerTestBase's provider under the media authority so MediaStore queries
        // reach the rows that picture() inserts.
        Robolectric.setupContentProvider(PickerTestBase.MediaProvider.class, "media");
        // Dates added 100 and 200 put second.jpg at grid position 0 and first.jpg at position 1.
        File first = picture("first.jpg", 100);
        File second = picture("second.jpg", 200);

        TestUploadActivity screen = Robolectric.buildActivity(TestUploadActivity.class).setup().get();
        screen.findViewById(R.id.btnPick).performClick();
        AlbumActivity album = next(screen, AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 2);
        // Tapped first so first.jpg is index 0 of the picked list and second.jpg index 1, which
        // the later checks on mAlbumFiles rely on.
        tap(grid, 1); // first.jpg, the older one
        tap(grid, 0);
        ((android.support.v7.widget.Toolbar) album.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.album_menu_done, 0);
        SelcetedListActivity preview = next(album, SelcetedListActivity.class);
        ((android.support.v7.widget.Toolbar) preview.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.album_menu_done, 0);
        RecyclerView picked = screen.findViewById(R.id.recycler_view);
        // The screen's own list fills once the preview's done menu returns the two files.
        await(() -> picked.getAdapter() != null && picked.getAdapter().getItemCount() == 2);

        // The system runs the enqueued work; the server takes no upload until the list is open.
        Intent work = ShadowWorkQueue.takeWork(HeMediaUploadIntentService.class);
        HeMediaUploadIntentService service = Robolectric.buildService(HeMediaUploadIntentService.class).create().get();
        // The service is started before it handles the work, in the same order the system uses.
        service.onStartCommand(work, 0, 1);
        UploadingProgressActivity progress;
        RecyclerView rows;
        // Everything up to the server stop runs under the backend object's monitor, so any server
        // code that locks the same object waits until the progress list is open and the server is
        // stopped.
        synchronized (backend) {
            service.onHandleWork(work);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The first posted notification is the service's; its content intent is what opens the
            // progress list.
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            progress = Robolectric.buildActivity(UploadingProgressActivity.class,
                    shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
            rows = progress.findViewById(R.id.recycler_view);
            // The lambda needs an effectively final reference, and rows is assigned inside the
            // block.
            RecyclerView list = rows;
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            // The connection breaks off while both files wait for the server.
            backend.stop();
        }
        // Another effectively final copy, for the await lambdas that follow.
        RecyclerView shown = rows;
        // With the server stopped, both rows are expected to show their failed label.
        await(() -> failed(shown, 0) && failed(shown, 1));

        // A newly started server on port 443; only one upload is expected on it afterwards, the
        // retried file.
        backend = BackendServer.start(443);
        // tvClose on row 1 is the retry control, so only second.jpg is sent again.
        row(rows, 1).findViewById(R.id.tvClose).performClick();
        // Success means the server holds an upload, row 1 no longer shows failed, and its progress
        // bar reads 100.
        await(() -> !backend.uploads().isEmpty() && !failed(shown, 1) && progress(shown, 1) == 100);

        List<byte[]> held = new ArrayList<>(backend.uploads().values());
        assertEquals(1, held.size());
        // The picker hands over its prepared copy of second.jpg.
        assertEquals(second.getAbsolutePath(), HeMediaUploadIntentService.mAlbumFiles.get(1).getOriginalPath());
        // The server must hold the bytes of the prepared copy, not those of the original picture.
        assertArrayEquals(Files.readAllBytes(new File(HeMediaUploadIntentService.mAlbumFiles.get(1).getPath()).toPath()),
                held.get(0));
        // Row 0 was never retried, so it stays failed.
        assertEquals(true, failed(rows, 0));
    }

    @Test
    public void aRetryUploadsTheFileOnceAfterASecondStart() throws Exception {
        // A single three-byte picture, built without the picker, is the whole batch.
        AlbumFile picked = new AlbumFile();
        File file = new File(context.getFilesDir(), "first.jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        picked.setPath(file.getAbsolutePath());
        picked.setMediaType(AlbumFile.TYPE_IMAGE);
        // ExtraParamsResult is the extra the service reads the batch from.
        Intent work = new Intent().putParcelableArrayListExtra("ExtraParamsResult", new ArrayList<>(List.of(picked)));
        HeMediaUploadIntentService service = Robolectric.buildService(HeMediaUploadIntentService.class).create().get();
        service.onStartCommand(work, 0, 1);
        // A second start with the same work must not add another upload of the same file.
        service.onStartCommand(work, 0, 2); // started again, as for a second batch
        service.onHandleWork(work);
        // The first upload lands before the retry is sent.
        await(() -> backend.uploads().size() == 1);

        // The broadcast a progress row sends to retry: ADD_TASK for the file at INDEX 0.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("PROGRESS_ACTIVITY")
                .putExtra("ExtraParamsResult", UploadingProgressActivity.ADD_TASK).putExtra("INDEX", 0));
        ThreadPoolExecutor uploads = DefaultExecutorSupplier.getInstance().forUploadingTasks();
        // The upload executor must be idle with an empty queue before counting, so any extra
        // upload has had time to reach the server.
        await(() -> backend.uploads().size() > 1 && uploads.getActiveCount() == 0 && uploads.getQueue().isEmpty());
        // One upload from the first run and one from the retry; any more means the file was sent
        // again.
        assertEquals(2, backend.uploads().size());
    }

    /**
     * Checks which activity was started next, then builds it from that same intent so its extras
     * arrive as on a device.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list's row at the position, laid out as on a phone screen. */
    private static View row(RecyclerView list, int position) {
        // The list is laid out 1920 high on every call so the row has a view holder and shows its
        // current state.
        layOut(list, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /**
     * A row counts as failed while its tvFailed view is visible.
     */
    private static boolean failed(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.tvFailed).getVisibility() == View.VISIBLE;
    }

    private static int progress(RecyclerView list, int position) {
        return ((ProgressBar) row(list, position).findViewById(R.id.progress_bar)).getProgress();
    }

    /**
     * Writes a 60 by 40 JPEG under the app's files directory and inserts a MediaStore row for it;
     * dateAdded sets its place in the picker's grid.
     */
    private File picture(String name, long dateAdded) throws Exception {
        File file = new File(new File(context.getFilesDir(), "DCIM/Camera"), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1565C0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateAdded);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }
}
