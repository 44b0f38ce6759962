package com.jallerel.network.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import java.io.File;
import java.text.MessageFormat;

/** Image addresses on the app's server, and pictures scaled for showing and uploading. */
public class ImageUtils {

    /** The address of a user's profile picture (PreferenceHelper.USER_IMAGE_URL with the user's id). */
    public static String getUserImageUrlFromId(int userId) {
        return HttpURLConnectionManager.buildGetURL(MessageFormat.format(PreferenceHelper.USER_IMAGE_URL, String.valueOf(userId)));
    }

    /** The picture scaled down for upload (the file compression's copy); its own path when it can't be. */
    public static String GetScaledBitmapPath(Uri uri, Context context) {
        return com.jallerel.filecompression.ImageUtils.GetScaledBitmapPath(uri, context);
    }

    /** The picture decoded at the smallest power-of-two reduction that still covers the given size. */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A picture file decoded for a thumbnail of about the given size (as decodeSampledBitmapFromResource). */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromResource(path, reqWidth, reqHeight);
    }

    /** The local file path of a picked picture's Uri (a copy in the cache when it has none). */
    public static String getPath(Context context, Uri uri) {
        return com.jallerel.videotrimmer.utils.FileUtils.getPath(context, uri, "jpeg");
    }

    /** A new file for a camera picture, in the shared pictures folder. */
    public static File getFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
