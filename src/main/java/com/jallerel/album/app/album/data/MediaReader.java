/*
 * Queries the MediaStore for images, videos, audio or documents and turns each row into a picker
 * entry. Rows whose path is missing or no longer on disk are skipped. Every read runs the same
 * size, MIME type and duration checks through isFiltered, and mFilterVisibility decides whether a
 * rejected file is dropped or kept but disabled. Image and video rows are merged, sorted and split
 * into one folder per bucket behind a checked folder that holds them all; audio and documents come
 * back as a single checked folder. Each call opens and closes its own cursors, so an instance
 * holds only the settings given to its constructor.
 */
package com.jallerel.album.app.album.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.AlbumFolder;
import com.jallerel.album.AudioFile;
import com.jallerel.album.DocFile;
import com.jallerel.album.Filter;
import com.jallerel.album.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's media from the MediaStore. A file that a filter rejects is dropped, or kept
 * disabled when the filters are to stay visible. Folder 0 always holds everything that was read.
 */
public class MediaReader {

    /**
     * Bound as the selection arguments in getDocFolders, which writes one placeholder per entry,
     * so adding or removing a type here changes the query by itself.
     */
    static final String[] DOC_MIME_TYPES = {
            "application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "text/plain"};

    private final Context mContext;
    /**
     * Any of the three filters may be null, which isFiltered treats as accepting every value.
     */
    private final Filter<Long> mSizeFilter;
    private final Filter<String> mMimeFilter;
    private final Filter<Long> mDurationFilter;
    /**
     * When true, files the filters reject are still listed but marked disabled instead of being
     * left out.
     */
    private final boolean mFilterVisibility;
    /**
     * Read only when images are loaded in getAlbumFolders; it starts false, so GIF images are
     * skipped until it is set.
     */
    private boolean mAllowGif;

    public MediaReader(Context context, Filter<Long> sizeFilter, Filter<String> mimeFilter,
                       Filter<Long> durationFilter, boolean filterVisibility) {
        this.mContext = context;
        this.mSizeFilter = sizeFilter;
        this.mMimeFilter = mimeFilter;
        this.mDurationFilter = durationFilter;
        this.mFilterVisibility = filterVisibility;
    }

    /**
     * Lets GIFs show among the images of the image and album pickers.
     */
    public void setAllowGif(boolean allowGif) {
        mAllowGif = allowGif;
    }

    /**
     * Whether the filters reject a file; null filters accept everything.
     */
    boolean isFiltered(long size, String mimeType, long duration, boolean video) {
        // The checks run in order and the first rejection wins; a filter returning true means the
        // value is rejected.
        if (mSizeFilter != null && mSizeFilter.filter(size)) return true;
        if (mMimeFilter != null && mMimeFilter.filter(mimeType)) return true;
        // Duration is checked only for videos: audio and documents pass false here, so the
        // duration filter never removes them.
        return video && mDurationFilter != null && mDurationFilter.filter(duration);
    }

    private Cursor query(Uri uri, String[] columns, String selection, String[] args) {
        // Rows come newest first by the date they were added; media reads pass no selection,
        // document reads pass a MIME list.
        return mContext.getContentResolver().query(uri, columns, selection, args,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    /**
     * Images and/or videos: images (GIFs only if allowed; only GIFs if onlyGif), then videos,
     * newest first, grouped by bucket after the "all" folder.
     */
    public ArrayList<AlbumFolder> getAlbumFolders(boolean images, boolean videos, boolean onlyGif) {
        ArrayList<AlbumFile> files = new ArrayList<>();
        // Images are read before videos into the same list; videos never take the GIF flags.
        if (images) readAlbumFiles(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mAllowGif, onlyGif, files);
        if (videos) readAlbumFiles(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, false, false, files);
        // The final order comes from AlbumFile's own comparison, not from the two queries'
        // DATE_ADDED order.
        Collections.sort(files);

        AlbumFolder all = new AlbumFolder();
        // Only videos gives the videos title and only images gives the images title; any other
        // mix, including both false, gives the combined title.
        all.setName(mContext.getString(videos && !images ? R.string.album_all_videos
                : images && !videos ? R.string.album_all_images : R.string.album_all_images_videos));
        all.setChecked(true);
        // Insertion order keeps buckets in the order their first file appears in the sorted list;
        // a null bucket name is a valid key and gets one folder of its own.
        Map<String, AlbumFolder> buckets = new LinkedHashMap<>();
        for (AlbumFile file : files) {
            // The same AlbumFile object goes into the all folder and into its bucket folder, so a
            // change to it shows in both.
            all.addAlbumFile(file);
            AlbumFolder folder = buckets.get(file.getBucketName());
            if (folder == null) {
                folder = new AlbumFolder();
                folder.setName(file.getBucketName());
                buckets.put(file.getBucketName(), folder);
            }
            folder.addAlbumFile(file);
        }
        ArrayList<AlbumFolder> folders = new ArrayList<>();
        // The all folder is placed first even when no file was read.
        folders.add(all);
        folders.addAll(buckets.values());
        return folders;
    }

    private void readAlbumFiles(Uri uri, boolean video, boolean allowGif, boolean onlyGif, ArrayList<AlbumFile> out) {
        // Column order fixes the cursor indexes read below: 0 path, 1 bucket, 2 MIME type, 3 date
        // added, 4 size, and 5 duration for videos only.
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.SIZE};
        Cursor cursor = query(uri, columns, null, null);
        // A null cursor adds nothing rather than failing.
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String mimeType = cursor.getString(2);
                boolean gif = "image/gif".equalsIgnoreCase(mimeType);
                if (onlyGif && !gif) continue;
                // A GIF among images is kept only when allowGif or onlyGif is set; with both
                // false, image/gif rows are skipped.
                if (!video && gif && !allowGif && !onlyGif) continue;
                // MediaStore rows can point at files that no longer exist, so only paths present
                // on disk are listed.
                if (path == null || !new File(path).exists()) continue;

                AlbumFile file = new AlbumFile();
                file.setPath(path);
                file.setBucketName(cursor.getString(1));
                file.setMimeType(mimeType);
                file.setAddDate(cursor.getLong(3));
                file.setSize(cursor.getLong(4));
                file.setExtension(PathConversion.extensionOf(path));
                file.setMediaType(video ? AlbumFile.TYPE_VIDEO : gif ? AlbumFile.TYPE_GIF : AlbumFile.TYPE_IMAGE);
                // Images keep AlbumFile's default duration, which isFiltered ignores because video
                // is false.
                if (video) file.setDuration(cursor.getLong(5));

                // Filtering uses the values just stored; a rejected file is either skipped or,
                // with mFilterVisibility, added with its disable flag set.
                if (isFiltered(file.getSize(), mimeType, file.getDuration(), video)) {
                    if (!mFilterVisibility) continue;
                    file.setDisable(true);
                }
                out.add(file);
            }
        } finally {
            // The finally closes the cursor even when reading a row throws.
            cursor.close();
        }
    }

    public ArrayList<AlbumFolder> getAudioFolders() {
        AlbumFolder all = new AlbumFolder();
        all.setName(mContext.getString(R.string.album_all_audio));
        all.setChecked(true);
        Cursor cursor = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE, MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ARTIST, MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE}, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).exists()) continue;
                    // Indexes follow the projection above: 5 is size, 6 MIME type and 4 duration;
                    // passing false turns off the duration filter, so audio length never excludes
                    // a file.
                    if (isFiltered(cursor.getLong(5), cursor.getString(6), cursor.getLong(4), false)) continue;
                    AudioFile file = new AudioFile();
                    file.setmData(path);
                    file.setmTitle(cursor.getString(1));
                    file.setmAlbum(cursor.getString(2));
                    file.setmArtist(cursor.getString(3));
                    file.setmDuration(cursor.getLong(4));
                    all.addAudioFile(file);
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<AlbumFolder> folders = new ArrayList<>();
        folders.add(all);
        return folders;
    }

    public ArrayList<AlbumFolder> getDocFolders() {
        AlbumFolder all = new AlbumFolder();
        all.setName(mContext.getString(R.string.album_all_documents));
        all.setChecked(true);
        // Builds "mime_type IN (?,...,?)" with one placeholder per entry of DOC_MIME_TYPES; eight
        // types give eight question marks, matching the eight arguments bound in the query.
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (int i = 0; i < DOC_MIME_TYPES.length; i++) selection.append(i == 0 ? "?" : ",?");
        selection.append(")");
        // The Files table covers all external files, so the MIME selection is what limits the rows
        // to documents.
        Cursor cursor = query(MediaStore.Files.getContentUri("external"), new String[]{
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE},
                selection.toString(), DOC_MIME_TYPES);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).exists()) continue;
                    // Documents are checked by size (index 2) and MIME type (index 4) only; 0 and
                    // false skip the duration check.
                    if (isFiltered(cursor.getLong(2), cursor.getString(4), 0, false)) continue;
                    DocFile file = new DocFile();
                    file.setPath(path);
                    // A missing title falls back to the file's name, e.g. /x/report.pdf gives
                    // report.pdf.
                    file.setTitle(cursor.getString(1) != null ? cursor.getString(1) : new File(path).getName());
                    file.setSize(cursor.getLong(2));
                    // The date is the modification time, whereas media use the time they were
                    // added.
                    file.setDate(cursor.getLong(3));
                    file.setMimeType(cursor.getString(4));
                    file.setIcon(R.drawable.ic_documents);
                    all.addDocFile(file);
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<AlbumFolder> folders = new ArrayList<>();
        folders.add(all);
        return folders;
    }
}
