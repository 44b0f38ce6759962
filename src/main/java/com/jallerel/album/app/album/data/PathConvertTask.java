/*
 * Runs PathConversion.convert for one path on a background thread, calling the callback on the
 * main thread before the work starts and again with the converted file.
 */
package com.jallerel.album.app.album.data;

import android.os.AsyncTask;

import com.jallerel.album.AlbumFile;

/**
 * Runs a PathConversion of one path off the main thread.
 */
public class PathConvertTask extends AsyncTask<String, Void, AlbumFile> {

    public interface Callback {
        void onConvertStart();

        void onConvertCallback(AlbumFile albumFile);
    }

    private final PathConversion mConversion;
    private final Callback mCallback;

    public PathConvertTask(PathConversion conversion, Callback callback) {
        this.mConversion = conversion;
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onConvertStart();
    }

    @Override
    protected AlbumFile doInBackground(String... params) {
        // Only the first argument is used; executing with no arguments throws.
        return mConversion.convert(params[0]);
    }

    @Override
    protected void onPostExecute(AlbumFile file) {
        mCallback.onConvertCallback(file);
    }
}
