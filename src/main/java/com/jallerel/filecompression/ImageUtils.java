/*
 * Produces a smaller, upright JPEG copy of a picture file for upload. GetScaledBitmapPath first
 * reads only the picture's bounds, then decodes at a power-of-two sample size. It scales the
 * result to fit MAX_SIDE, rotates it by the angle rotationOf reads from EXIF, and writes it under
 * AlbumUtils.getCompressionPath. A failure to read, decode or write returns the original path
 * instead.
 */
package com.jallerel.filecompression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.jallerel.album.util.AlbumUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a picture down for upload: the longer side to at most MAX_SIDE pixels, turned upright
 * from its EXIF orientation, written as a JPEG in the compression folder.
 */
public class ImageUtils {

    static final int MAX_SIDE = 1280;

    /**
     * Path of the scaled copy; the original path when the picture cannot be read or written.
     */
    public static String GetScaledBitmapPath(Uri uri, Context context) {
        String path = uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode returns no bitmap and only fills outWidth and outHeight;
        // non-positive sizes mean the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) return path;

        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;

        // This is the exact remaining factor, capped at 1 so small pictures are not enlarged; 2500
        // px gives 1280/2500 = 0.512.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The rotation is applied after the scale, and createBitmap with this matrix returns a
        // bitmap with the rotated width and height.
        matrix.postRotate(rotationOf(path));
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        File out = new File(AlbumUtils.getCompressionPath(context),
                "IMG_" + System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Any other value, including flips and a
     * missing tag, gives 0, and so does an unreadable file.
     */
    private static int rotationOf(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
