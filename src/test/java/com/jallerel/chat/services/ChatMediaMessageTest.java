/*
 * Tests the chat media upload service in three ways: sending a picture through the whole UI to a
 * second user's socket, uploading a document whose name contains a space, and uploading a file
 * that does not exist. The picture test goes from the plus button to the kinds sheet, then to the
 * album grid and the preview. It then takes the job the preview queued from ShadowWorkQueue and
 * runs the service's handler directly. The other two tests build the job themselves in upload(),
 * whose ResultReceiver writes the reported code and message into the shared fields status and
 * uploaded. close() stops the activity and disconnects both sockets after each test.
 */
package com.jallerel.chat.services;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.nkzawa.socketio.client.Socket;
import com.jallerel.album.PickerTestBase;
import com.jallerel.album.app.album.AlbumActivity;
import com.jallerel.album.app.album.SelcetedListActivity;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.chat.R;
import com.jallerel.chat.arch.ChatActivityArch;
import com.jallerel.chat.model.ChatMessageArch;
import com.jallerel.chat.model.ChatSearchUser;
import com.jallerel.chat.model.ChatSocket;
import com.jallerel.chat.model.MessageAttachment;
import com.jallerel.network.ShadowWorkQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picture picked in Alice's conversation with Bob is uploaded, then sent to Bob as an image message;
 * the upload job also takes a document, and reports an upload that fails.
 */
@Config(shadows = ShadowWorkQueue.class)
public class ChatMediaMessageTest extends ChatTestBase {
    /**
     * The recipient's socket, kept in a field so close() can disconnect it even when an assertion
     * fails.
     */
    private Socket bob;
    private ActivityController<ChatActivityArch> controller;
    /**
     * The result code from the service's report; upload() treats 0 as no report yet, so each test
     * gets a fresh instance starting at 0.
     */
    private final AtomicInteger status = new AtomicInteger();
    /**
     * The message the service parcels back in its report, set just before status.
     */
    private ChatMessageArch uploaded;

    @After
    public void close() {
        // controller stays null in the two upload-only tests, which never open the chat screen.
        if (controller != null) controller.pause().stop().destroy();
        // ChatSocket.mSocket is static, so it is disconnected and cleared here; otherwise the next
        // test would reuse this test's connection.
        if (ChatSocket.mSocket != null) ChatSocket.mSocket.disconnect();
        ChatSocket.mSocket = null;
        if (bob != null) bob.disconnect();
    }

    @Test
    public void pickedPictureIsUploadedThenSent() throws Exception {
        // Storage permissions come first, so the album can query the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Serves the "media" authority from PickerTestBase.MediaProvider, so the MediaStore insert
        // in picture() and the album's query both reach the same in-memory provider.
        Robolectric.setupContentProvider(PickerTestBase.MediaProvider.class, "media");
        // Exactly one picture is registered, which the grid check below relies on.
        picture("photo.jpg");
        // Socket callbacks arrive on another thread while the test polls, so a copy-on-write list
        // is used.
        final List<String> bobReceived = new CopyOnWriteArrayList<>();
        bob = bobsSocket();
        // Each receivemessage payload is a JSON string, parsed later with JSONObject.
        bob.on("receivemessage", args -> bobReceived.add((String) args[0]));
        bob.connect();
        // Waits until the recipient is connected before the chat opens, so the message cannot be
        // sent before anyone is listening.
        await(bob::connected);

        ChatSearchUser user = bobAsChatUser();
        // Opens the conversation with the recipient as a user from an existing chat rather than
        // from search (IS_FROM_SEARCH false).
        controller = Robolectric.buildActivity(ChatActivityArch.class, new Intent(context, ChatActivityArch.class)
                .putExtra("CHAT_USER", user).putExtra("IS_FROM_SEARCH", false)).setup();
        ChatActivityArch activity = controller.get();
        // Advances the main looper two seconds so the screen's delayed startup work has run before
        // any clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Counted beforehand, so the later assertion checks for exactly one new upload.
        int uploadsBefore = backend.uploads().size();
        activity.findViewById(R.id.ivPlus).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView kinds = sheet.findViewById(R.id.recyclerview);
        // Position 0 of the attachment kinds sheet is the pictures row.
        row(kinds, 0).performClick(); // pictures
        AlbumActivity album = next(activity, AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        // The album loads its grid asynchronously; a count of 1 means the single picture from
        // picture() is shown.
        await(() -> grid.getAdapter().getItemCount() == 1);
        row(grid, 0).performClick();
        ((Toolbar) album.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.album_menu_done, 0);
        // Each screen in the flow is built from the intent its predecessor started, so extras pass
        // along as in the app.
        SelcetedListActivity preview = next(album, SelcetedListActivity.class);
        ((Toolbar) preview.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.album_menu_done, 0);

        // The preview hands the picture over once its copy is prepared.
        final Intent[] queued = new Intent[1];
        // takeWork throws IndexOutOfBoundsException while nothing is queued, so this polls until
        // the preview enqueues the upload. The one-element array carries the intent out of the
        // lambda.
        await(() -> {
            try {
                queued[0] = ShadowWorkQueue.takeWork(HEChatMediaUploadService.class);
                return true;
            } catch (IndexOutOfBoundsException none) {
                return false;
            }
        });
        // Only the first queued job is taken; any later one stays in the queue.
        Intent work = queued[0];
        // The service is created and its handler is called on the test thread, skipping the
        // platform's job scheduling.
        HEChatMediaUploadService service = Robolectric.buildService(HEChatMediaUploadService.class).create().get();
        service.onHandleWork(work);
        // The upload ends in a socket send, so the recipient's list filling is the sign that the
        // whole chain finished.
        await(() -> !bobReceived.isEmpty());

        JSONObject received = new JSONObject(bobReceived.get(0));
        assertEquals("image", received.getString("type"));
        String url = received.getString("message");
        assertTrue(url, url.startsWith("app:///?image="));
        // The message names the file the server now holds.
        assertEquals(uploadsBefore + 1, backend.uploads().size());
        // The address is on the test server, so the message carries the uploaded copy, not the
        // picture's path on the device.
        assertTrue(url, url.startsWith("app:///?image=https://localhost"));
    }

    @Test
    public void aDocumentNamedWithASpaceIsUploaded() throws Exception {
        // The space in the name is what this test exercises; the file holds five bytes of text.
        File file = new File(context.getFilesDir(), "My notes.pdf");
        Files.write(file.toPath(), "notes".getBytes());
        upload("document", file);
        // STATUS_FINISHED shows the service reported a successful upload to the receiver.
        assertEquals(HEChatMediaUploadService.STATUS_FINISHED, status.get());
        assertTrue(uploaded.getMessage(), uploaded.getMessage().startsWith("app:///?document=https://localhost"));
    }

    @Test
    public void anUploadThatFailsIsReportedAndTheMessageMarkedFailed() throws Exception {
        // The picture was deleted before the queued upload ran.
        upload("image", new File(context.getFilesDir(), "gone.jpg"));
        assertEquals(HEChatMediaUploadService.STATUS_ERROR, status.get());
        // On failure the message returned in the report has its attachment flagged as errored.
        assertTrue(uploaded.getAttachment().isErrorOccured());
    }

    /** Runs the upload job for a message of Alice's to Bob with the file, and waits for its report. */
    private void upload(String type, File file) throws Exception {
        // The message has a local id, a sender with user id 1 and the recipient, and its
        // attachment url is the local file's absolute path, which the service uploads from.
        ChatMessageArch message = new ChatMessageArch();
        message.setLocalDBId("local-1");
        message.setType(type);
        message.setFrom(new ChatSearchUser());
        message.getFrom().setUserID(1);
        message.setTo(bobAsChatUser());
        message.setAttachment(new MessageAttachment());
        message.getAttachment().setUrl(file.getAbsolutePath());
        // The message travels under "ExtraParamsResult", and the receiver under the service's own
        // key.
        Intent work = new Intent().putExtra("ExtraParamsResult", message).putExtra(
                HEChatMediaUploadService.EXTRA_PARAM_RESULT_RECEIVER, new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int code, Bundle data) {
                        // uploaded is assigned before status is set, so once await sees a nonzero
                        // status the atomic write has also made uploaded visible to the test
                        // thread.
                        uploaded = data.getParcelable(HEChatMediaUploadService.EXTRA_PARAM_MESSAGE);
                        status.set(code);
                    }
                });
        // A ResultReceiver built with a null handler runs onReceiveResult on the thread that sends
        // the result, so the report arrives while the service is still running.
        Robolectric.buildService(HEChatMediaUploadService.class).create().get().onHandleWork(work);
        // Returns only after a report; a service that never reports leaves status at 0 and the
        // wait does not succeed.
        await(() -> status.get() != 0);
    }

    /**
     * Lays the list out first with the base class's layOut; an unlaid list has no view holders, so
     * findViewHolderForAdapterPosition would return null.
     */
    private static View row(RecyclerView list, int position) {
        layOut(list, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes the activity that from started next, checks it is of the expected class, and builds
     * and sets it up with that same intent so its extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Writes a 60 by 40 JPEG under files/DCIM/Camera and registers it in the media provider, so
     * the album lists it in a "Camera" bucket.
     */
    private void picture(String name) throws Exception {
        File file = new File(new File(context.getFilesDir(), "DCIM/Camera"), name);
        // mkdirs is needed because the Camera directory does not exist in a fresh files directory.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1565C0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The row gives the path, bucket, title, MIME type, fixed added and modified times, and
        // the real file size in bytes.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATE_ADDED, 100L);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, 100L);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
