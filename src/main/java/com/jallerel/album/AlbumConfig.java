/*
 * Stores a caller's locale and loader, or builds defaults from the device locale and a loader that
 * decodes each file on the calling thread.
 */
package com.jallerel.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Locale;

/**
 * The picker's global settings: the language of its screens and the loader of its pictures.
 * The default loader decodes the file itself, scaled down to a thumbnail; a video shows a frame.
 */
public class AlbumConfig {

    private final Locale mLocale;
    private final AlbumLoader mAlbumLoader;

    public AlbumConfig(Locale locale, AlbumLoader albumLoader) {
        mLocale = locale;
        mAlbumLoader = albumLoader;
    }

    /**
     * load targets a longest side near 1080 pixels, loadBitmap near 360.
     */
    public static AlbumConfig newDefault() {
        return new AlbumConfig(Locale.getDefault(), new AlbumLoader() {
            @Override
            public void load(ImageView imageView, String path) {
                imageView.setImageBitmap(decode(path, 1080));
            }

            @Override
            public void loadBitmap(ImageView imageView, String path) {
                imageView.setImageBitmap(decode(path, 360));
            }
        });
    }

    /**
     * Reads only the size first, then decodes at the largest power-of-two step that keeps the
     * longest side at or above maxSide; a null path gives null.
     */
    static Bitmap decode(String path, int maxSide) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file the decoder can't size is taken for a video and shown by a frame from it.
        if (options.outWidth <= 0) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        // For 4000x3000 at 1080: 2000 passes, 1000 fails, so sample is 2 and the result is
        // 2000x1500; at 360, sample ends at 8, giving 500x375.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public Locale getLocale() {
        return mLocale;
    }

    public AlbumLoader getAlbumLoader() {
        return mAlbumLoader;
    }
}
