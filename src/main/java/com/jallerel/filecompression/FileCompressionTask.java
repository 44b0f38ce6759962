/*
 * Scales album images on a background thread behind a non-cancelable progress dialog, then hands
 * the same list back through CompressionCallback. In edit mode only images flagged as edited are
 * processed; otherwise every image is. A processed image gets a scaled copy recorded as its edited
 * path, PathConversion is applied to that path, and the edited flag is cleared. The count field
 * links the progress label to the completion check in onPostExecute.
 */
package com.jallerel.filecompression;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.app.album.data.PathConversion;
import com.jallerel.album.util.AlbumUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class FileCompressionTask extends AsyncTask<Void,Float,ArrayList<AlbumFile>> {

    private ArrayList<AlbumFile> mAlbumFiles;
    private Context mContext;
    private CompressionCallback mCompressionCallback;
    private CompressionProgressDialog progressDialog;
    private String outputDir;
    private boolean mEditMode;
    /**
     * Written by doInBackground and read on the main thread for the progress label and the
     * completion check.
     */
    int count = 0;


    public FileCompressionTask(Context context, ArrayList<AlbumFile> albumFiles,boolean mEditMode, CompressionCallback compressionCallback) {
        this.mContext = context;
        this.mAlbumFiles = albumFiles;
        this.mCompressionCallback = compressionCallback;
        this.mEditMode = mEditMode;
        outputDir = AlbumUtils.getCompressionPath(context).getAbsolutePath();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new CompressionProgressDialog(mContext);
        // Users cannot dismiss the dialog, so it stays until onPostExecute closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected ArrayList<AlbumFile> doInBackground(Void... params) {

        for (final AlbumFile mAlbumFile : mAlbumFiles) {
            // One-based position of the item being processed, counted per pass so duplicates
            // in the list still advance it.
            count++;
            final int mediaType = mAlbumFile.getMediaType();
            // In edit mode, images that were not marked edited keep their current paths.
            if (mEditMode){
                if (mAlbumFile.isEdited() && mediaType == AlbumFile.TYPE_IMAGE){
                    // The scaled copy's path becomes the edited path. Clearing the flag afterwards
                    // stops a later edit-mode pass from scaling the image again.
                    mAlbumFile.setEditedPath(ImageUtils.GetScaledBitmapPath(Uri.fromFile(new File(mAlbumFile.getPath())),mContext));
                    new PathConversion(mAlbumFile).convert(mAlbumFile.getEditedPath());
                    mAlbumFile.setEdited(false);
                } else if (mAlbumFile.isEdited() && mediaType == AlbumFile.TYPE_VIDEO && mAlbumFile.getExtension().equals("mp4")){

                }
            }else {
                if (mediaType == AlbumFile.TYPE_IMAGE){
                    mAlbumFile.setEditedPath(ImageUtils.GetScaledBitmapPath(Uri.fromFile(new File(mAlbumFile.getPath())),mContext));
                    new PathConversion(mAlbumFile).convert(mAlbumFile.getEditedPath());
                    mAlbumFile.setEdited(false);
                } else if (mediaType == AlbumFile.TYPE_VIDEO && mAlbumFile.getExtension() != null && mAlbumFile.getExtension().equals("mp4")) {

                }
            }

        }
        // Returns the input list itself, with its entries updated in place.
        return mAlbumFiles;
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFile> albumFiles) {
        super.onPostExecute(albumFiles);
        // After a full loop count equals the list size (3 files give count 3). Only then is the
        // dialog closed and the callback fired.
        if (count == mAlbumFiles.size()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            mCompressionCallback.onThumbnailCallback(albumFiles);
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
        if (progressDialog != null){
            // The label shows the one-based position, e.g. "Compressing 2/5" while the second of
            // five files is processed.
            progressDialog.onProgressChange("Compressing " + count + "/" + mAlbumFiles.size() , values[0]);
        }
    }

    private Locale getLocale() {
        Configuration config = mContext.getResources().getConfiguration();
        Locale sysLocale = null;

        // Android N and later expose a locale list, and its first entry is used; older versions
        // read the single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getSystemLocale(config);
        } else {
            sysLocale = getSystemLocaleLegacy(config);
        }

        return sysLocale;

    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config){
        return config.getLocales().get(0);
    }

    public interface CompressionCallback {
        void onThumbnailCallback(ArrayList<AlbumFile> mAlbumFiles);
    }


}
