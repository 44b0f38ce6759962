package com.jallerel.videotrimmer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local file path of a Uri: a file Uri's own path, a content Uri's MediaStore path, or else a copy
 * of its content in the cache folder.
 */
public class FileUtils {

    public static String getPath(Context context, Uri uri) {
        return getPath(context, uri, null);
    }

    /**
     * extension names the cache copy (e.g. "jpeg") when the content has no path of its own.
     */
    public static String getPath(Context context, Uri uri, String extension) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;

        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) return path;
            }
        } catch (RuntimeException ignored) {
        }

        File copy = new File(context.getCacheDir(), "shared_" + System.currentTimeMillis()
                + (extension != null ? "." + extension : ""));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
    /** The file name at the end of a URL (after the last slash). */
    public static String getFileNameFromURL(String url) {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }
}
