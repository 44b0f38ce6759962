/*
 * Runs PostStoryFileUploader against the BackendTestBase server. Files written to the app's files
 * directory are wrapped as image AlbumFiles and handed to the shared uploader along with a
 * listener. The first test reads the progress dialog and compares the bytes the server stored with
 * what was written. The second sets a session id the server refuses and checks that the batch is
 * still reported, with no uploaded results.
 */
package com.jallerel.network.poststoryfileupload;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.jallerel.album.AlbumFile;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.R;
import com.jallerel.network.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A story's media go up as one batch: a dialog lists the files with their progress, and the
 * caller hears of the uploaded files once the last one is on the server.
 */
public class PostStoryFileUploaderTest extends BackendTestBase {

    @Test
    public void uploadsABatchAndReportsItOnceAllAreOnTheServer() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(file("beach.jpg", "sand and sea"));
        files.add(file("party.jpg", "music all night"));
        List<UploadMediaResult> results = new ArrayList<>();

        // getInstance hands back the shared uploader; the caller activity hosts the progress
        // dialog it shows.
        PostStoryFileUploader.getInstance().uploadFiles(caller, files, new PostStoryFileUploader.PostStoryFileUploaderListener() {
            @Override
            public void onCallbacks(List<UploadMediaResult> uploadMediaResults) {
                // Told each time no other upload is running: the results so far.
                results.clear();
                results.addAll(uploadMediaResults);
            }

            @Override
            public void onCancel(String message) {
            }
        });
        // The uploader's dialog is the most recent one shown, and its list has one row per file.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        // onCallbacks can come more than once, so the test waits until the latest call lists both
        // files.
        await(() -> results.size() == 2);

        assertTrue(results.get(0).isUploaded() && results.get(1).isUploaded());
        Set<String> held = new HashSet<>();
        // Contents are compared as a set, so the order in which the two uploads reached the server
        // does not matter.
        for (byte[] bytes : backend.uploads().values()) {
            held.add(new String(bytes, StandardCharsets.UTF_8));
        }
        assertTrue(held.containsAll(List.of("sand and sea", "music all night")));
    }

    @Test
    public void aRefusedUploadIsReportedAsNotUploaded() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(file("beach.jpg", "sand and sea"));
        // A static value, so it applies to every request made after this line.
        PreferenceHelper.USER_SESSION_ID_VAL = "session-expired"; // the server answers 401 with a JSON error
        List<List<UploadMediaResult>> told = new ArrayList<>();

        PostStoryFileUploader.getInstance().uploadFiles(caller, files, new PostStoryFileUploader.PostStoryFileUploaderListener() {
            @Override
            public void onCallbacks(List<UploadMediaResult> uploadMediaResults) {
                // Each call's list is copied, so later changes by the uploader cannot alter what
                // was recorded.
                told.add(new ArrayList<>(uploadMediaResults));
            }

            @Override
            public void onCancel(String message) {
            }
        });
        // A report must still arrive even though the only file was refused.
        await(() -> !told.isEmpty());

        // The batch ends, with no file taken for uploaded.
        assertTrue(told.get(0).isEmpty());
    }

    /**
     * Plain text is stored under a .jpg name and an image MIME type; the uploads are checked by
     * their bytes alone, so no decodable image is needed.
     */
    private AlbumFile file(String name, String content) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(file.getAbsolutePath());
        albumFile.setMimeType("image/jpeg");
        albumFile.setMediaType(AlbumFile.TYPE_IMAGE);
        return albumFile;
    }
}
