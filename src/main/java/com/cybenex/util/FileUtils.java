package com.cybenex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps the files it downloads for itself: the update's APK and its details.
 */
public class FileUtils {

    private static final String APK_NAME = "update.apk";

    /** The folder for the downloaded update, in the app's own external files. */
    public static String getApkFilePath(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update").getAbsolutePath();
    }

    /** The update's APK in that folder, which is made first when asked to. */
    public static String getAPKFilepath(String folder, boolean create) {
        if (create) new File(folder).mkdirs();
        return new File(folder, APK_NAME).getAbsolutePath();
    }

    /** The update's details as last stored, beside the app's other files on the shared storage. */
    public static String getJsonFilename() {
        return new File(Environment.getExternalStorageDirectory(), "JalleRel/app_update.json").getAbsolutePath();
    }
}
