package com.jallerel.album.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the picker screens: the folders it writes to, durations, sizes and dates as text,
 * drawable tint and the screens' language.
 */
public class AlbumUtils {

    /**
     * Where recordings go: the app's external music folder, or its files folder without one.
     */
    public static File getRecordingPath(Context context) {
        return folder(context, "Recordings");
    }

    public static File getCompressionPath(Context context) {
        return folder(context, "Compression");
    }

    public static File getThumbnailPath(Context context) {
        return folder(context, "Thumbnail");
    }

    private static File folder(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        File folder = new File(base, name);
        folder.mkdirs();
        return folder;
    }

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String convertDuration(long duration) {
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    /**
     * Bytes as "B", "KB" or "MB" text, e.g. 1536 gives "1.5 KB".
     */
    public static String convertSize(long size) {
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.ENGLISH, "%.1f KB", size / 1024f);
        return String.format(Locale.ENGLISH, "%.1f MB", size / (1024f * 1024f));
    }

    /**
     * A MediaStore date (seconds since 1970) as "dd MMM yyyy".
     */
    public static String convertDate(long date) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(date * 1000));
    }

    public static void setDrawableTint(Drawable drawable, int color) {
        if (drawable != null) DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color);
    }

    public static void applyLanguageForContext(Context context, Locale locale) {
        if (locale == null) return;
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
