package com.jallerel.album.app.album.data;

import android.os.AsyncTask;

import com.jallerel.album.AlbumFile;

import java.util.ArrayList;

/**
 * Converts several paths, each into its own new AlbumFile (the conversion is given no file),
 * off the main thread; the files are numbered in the order of the paths.
 */
public class MultiPathConverTask extends AsyncTask<String, Void, ArrayList<AlbumFile>> {

    public interface Callback {
        void onConvertStart();

        void onConvertCallback(ArrayList<AlbumFile> albumFiles);
    }

    private final PathConversion mConversion;
    private final Callback mCallback;

    public MultiPathConverTask(PathConversion conversion, Callback callback) {
        this.mConversion = conversion;
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onConvertStart();
    }

    @Override
    protected ArrayList<AlbumFile> doInBackground(String... paths) {
        ArrayList<AlbumFile> files = new ArrayList<>();
        for (String path : paths) {
            AlbumFile file = new PathConversion(null).convert(path);
            file.setChecked(true);
            file.setNum(files.size() + 1);
            files.add(file);
        }
        return files;
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFile> albumFiles) {
        mCallback.onConvertCallback(albumFiles);
    }
}
