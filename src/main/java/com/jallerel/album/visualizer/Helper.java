package com.jallerel.album.visualizer;

import android.content.Context;
import android.os.Vibrator;

import com.jallerel.album.util.AlbumUtils;

import java.util.Locale;

/**
 * Recorder helpers: a short vibration on start and stop, the recordings folder, the timer text.
 */
public class Helper {

    private static Helper sHelper;
    private Context mContext;

    public static Helper getHelperInstance() {
        if (sHelper == null) sHelper = new Helper();
        return sHelper;
    }

    public void makeHepticFeedback(Context context) {
        mContext = context.getApplicationContext();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(30);
    }

    /**
     * Whether the recordings folder exists (it is made if needed), for the context that
     * makeHepticFeedback was last given (the recorder calls it just before).
     */
    public boolean createRecordingFolder() {
        return mContext != null && AlbumUtils.getRecordingPath(mContext).isDirectory();
    }

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
