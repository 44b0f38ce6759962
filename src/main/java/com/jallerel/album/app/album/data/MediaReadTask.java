/*
 * One of three public constructors fixes the callback interface, and each passes it as a plain
 * Object to the private constructor. doInBackground reads the folders for mFunction through
 * MediaReader. It then looks up each earlier pick in folder 0's list of the matching kind, flags
 * the matches and collects them in mChecked. onPostExecute runs on the main thread and passes the
 * folders and mChecked to the callback whose type fits the function.
 */
package com.jallerel.album.app.album.data;

import android.os.AsyncTask;
import android.os.Parcelable;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.AlbumFolder;
import com.jallerel.album.AudioFile;
import com.jallerel.album.DocFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the media of one picker function off the main thread, marks the files that were checked
 * before (numbered in their old order) and hands folders and checked files to the screen.
 * Functions: 0 images, 1 videos, 2 images and videos, 3 audio, 4 documents, 5 GIFs.
 */
public class MediaReadTask extends AsyncTask<Void, Void, ArrayList<AlbumFolder>> {

    public interface Callback {
        void onScanCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> checkedFiles);
    }

    public interface AudioCallback {
        void onScanCallbackAudio(ArrayList<AlbumFolder> albumFolders, ArrayList<AudioFile> checkedFiles);
    }

    public interface DocCallback {
        void onScanCallbackDoc(ArrayList<AlbumFolder> albumFolders, ArrayList<DocFile> checkedFiles);
    }

    private final int mFunction;
    private final List<? extends Parcelable> mCheckedFiles;
    private final MediaReader mMediaReader;
    /**
     * Typed as Object so one task serves all three callback kinds. onPostExecute tests its type.
     */
    private final Object mCallback;
    /**
     * Filled in doInBackground and read in onPostExecute. AsyncTask runs these two one after the
     * other.
     */
    private final ArrayList<Object> mChecked = new ArrayList<>();

    public MediaReadTask(int function, List<? extends Parcelable> checkedFiles, MediaReader mediaReader, Callback callback) {
        this(function, checkedFiles, mediaReader, (Object) callback);
    }

    public MediaReadTask(int function, List<? extends Parcelable> checkedFiles, MediaReader mediaReader, AudioCallback callback) {
        this(function, checkedFiles, mediaReader, (Object) callback);
    }

    public MediaReadTask(int function, List<? extends Parcelable> checkedFiles, MediaReader mediaReader, DocCallback callback) {
        this(function, checkedFiles, mediaReader, (Object) callback);
    }

    private MediaReadTask(int function, List<? extends Parcelable> checkedFiles, MediaReader mediaReader, Object callback) {
        this.mFunction = function;
        this.mCheckedFiles = checkedFiles;
        this.mMediaReader = mediaReader;
        this.mCallback = callback;
    }

    @Override
    protected ArrayList<AlbumFolder> doInBackground(Void... params) {
        ArrayList<AlbumFolder> folders;
        // Function 2 and any unknown value both read images and videos. Function 5 reads images
        // with the third flag set.
        switch (mFunction) {
            case 0: folders = mMediaReader.getAlbumFolders(true, false, false); break;
            case 1: folders = mMediaReader.getAlbumFolders(false, true, false); break;
            case 3: folders = mMediaReader.getAudioFolders(); break;
            case 4: folders = mMediaReader.getDocFolders(); break;
            case 5: folders = mMediaReader.getAlbumFolders(true, false, true); break;
            case 2:
            default: folders = mMediaReader.getAlbumFolders(true, true, false); break;
        }
        // When the earlier picks are null or empty, matching is skipped and mChecked stays empty.
        if (mCheckedFiles != null && !mCheckedFiles.isEmpty()) {
            AlbumFolder all = folders.get(0);
            // Function 3 matches against audio files, 4 against doc files, and every other
            // function against album files.
            List<?> files = mFunction == 3 ? all.getAudioFiles() : mFunction == 4 ? all.getmDocFiles() : all.getAlbumFiles();
            for (Parcelable checked : mCheckedFiles) {
                // indexOf relies on each file type's equals. A pick no longer found in the list is
                // skipped.
                int index = files.indexOf(checked);
                if (index < 0) continue;
                Object file = files.get(index);
                // Only album files are numbered, using the next position in mChecked, so picks
                // keep their earlier order. For example, with picks A, B and C where B is gone, A
                // becomes 1 and C becomes 2.
                if (file instanceof AlbumFile) {
                    ((AlbumFile) file).setChecked(true);
                    ((AlbumFile) file).setNum(mChecked.size() + 1);
                } else if (file instanceof AudioFile) {
                    ((AudioFile) file).setChecked(true);
                } else {
                    ((DocFile) file).setChecked(true);
                }
                // mChecked collects the objects from the folder's list rather than the passed-in
                // picks, so flag changes made later show in the folder too.
                mChecked.add(file);
            }
        }
        return folders;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(ArrayList<AlbumFolder> folders) {
        // The callback type and the function must agree. Otherwise a Callback implementer gets the
        // list, and a callback of neither type gets nothing.
        if (mCallback instanceof AudioCallback && mFunction == 3) {
            ((AudioCallback) mCallback).onScanCallbackAudio(folders, (ArrayList) mChecked);
        } else if (mCallback instanceof DocCallback && mFunction == 4) {
            ((DocCallback) mCallback).onScanCallbackDoc(folders, (ArrayList) mChecked);
        } else if (mCallback instanceof Callback) {
            ((Callback) mCallback).onScanCallback(folders, (ArrayList) mChecked);
        }
    }
}
