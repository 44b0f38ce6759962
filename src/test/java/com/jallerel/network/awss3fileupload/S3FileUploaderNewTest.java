package com.jallerel.network.awss3fileupload;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.jallerel.album.AlbumFile;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.R;
import com.jallerel.network.jsonmodels.SignedURLData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * A batch goes up through signed URLs: the server hands out one URL per file, each file is PUT to
 * its URL, and the caller gets the signed entries back.
 */
public class S3FileUploaderNewTest extends BackendTestBase {

    @Test
    public void putsEachFileToTheSignedUrlTheServerGaveIt() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(file("menu.png", "today's menu"));
        files.add(file("map.png", "how to get here"));
        List<SignedURLData> signed = new ArrayList<>();

        S3FileUploaderNew.getInstance().uploadFilesToS3(caller, files, new S3FileUploaderNew.S3UploaderListener() {
            @Override
            public void onCallbacks(List<SignedURLData> signedURLs) {
                // Told once every file is up.
                signed.clear();
                signed.addAll(signedURLs);
            }

            @Override
            public void onCancel(String message) {
            }
        });
        await(() -> signed.size() == 2 && backend.uploads().keySet().containsAll(List.of(key(signed.get(0)), key(signed.get(1)))));

        // The uploader's own progress dialog: a dialog that a request left running elsewhere shows may be the latest one.
        Dialog progress = ReflectionHelpers.getField(S3FileUploaderNew.getInstance(), "progressDialog");
        RecyclerView rows = progress.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("menu.png", signed.get(0).getFileName());
        Map<String, byte[]> held = backend.uploads();
        for (int i = 0; i < 2; i++) {
            // The signed URL holds the file as it was sent: the file itself, not a multipart body.
            assertArrayEquals(Files.readAllBytes(new File(files.get(i).getPath()).toPath()), held.get(key(signed.get(i))));
        }
    }

    /** The server's key for what was PUT to the entry's signed URL ("token/fileName"). */
    private static String key(SignedURLData entry) {
        String url = entry.getSignedUrl();
        return url.substring(url.indexOf("upload/") + 7).replace("%20", " ");
    }

    private AlbumFile file(String name, String content) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(file.getAbsolutePath());
        albumFile.setMimeType("image/png");
        albumFile.setSize(file.length());
        return albumFile;
    }
}
