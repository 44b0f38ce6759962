/*
 * Walks the given list on a background thread. For each file that needs a thumbnail, it decodes a
 * reduced bitmap from the edited copy if there is one, writes it as a JPEG into the app's
 * thumbnail folder and stores that path in the file. The list is changed in place and handed back
 * to the callback on the main thread. Files that cannot be decoded or written keep their old
 * thumbnail path.
 */
package com.jallerel.album.app.album.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.util.AlbumUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes a small JPEG thumbnail of each picked file (a video's frame, a picture scaled down) and
 * records its path in the file. In edit mode only files without one, or edited since, get one.
 */
public class ThumbnailBuildTask extends AsyncTask<Void, Void, ArrayList<AlbumFile>> {

    public interface Callback {
        void onThumbnailStart();

        void onThumbnailCallback(ArrayList<AlbumFile> albumFiles);
    }

    /**
     * Lower bound for the longer side of a downsampled picture.
     */
    private static final int THUMBNAIL_SIDE = 360;

    private final File mDirectory;
    private final ArrayList<AlbumFile> mAlbumFiles;
    private final boolean mEditMode;
    private final Callback mCallback;

    public ThumbnailBuildTask(Context context, ArrayList<AlbumFile> albumFiles, boolean editMode, Callback callback) {
        this.mDirectory = AlbumUtils.getThumbnailPath(context);
        this.mAlbumFiles = albumFiles;
        this.mEditMode = editMode;
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onThumbnailStart();
    }

    @Override
    protected ArrayList<AlbumFile> doInBackground(Void... params) {
        for (AlbumFile file : mAlbumFiles) {
            if (mEditMode && file.getThumbPath() != null && !file.isEdited()) continue;
            String source = file.getEditedPath() != null ? file.getEditedPath() : file.getPath();
            Bitmap bitmap;
            if (file.getMediaType() == AlbumFile.TYPE_VIDEO) {
                bitmap = ThumbnailUtils.createVideoThumbnail(source, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(source, options);
                int sample = 1;
                while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMBNAIL_SIDE) sample *= 2;
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                bitmap = BitmapFactory.decodeFile(source, options);
            }
            if (bitmap == null) continue;
            // The name comes from the source path's hash, so rebuilding for the same path
            // overwrites the same thumbnail file.
            File thumb = new File(mDirectory, "thumb_" + Integer.toHexString(source.hashCode()) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // The path is stored only after compress returns inside the stream, so a failed
                // open leaves the previous thumbnail path.
                file.setThumbPath(thumb.getAbsolutePath());
            } catch (IOException ignored) {
            }
        }
        return mAlbumFiles;
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFile> albumFiles) {
        mCallback.onThumbnailCallback(albumFiles);
    }
}
