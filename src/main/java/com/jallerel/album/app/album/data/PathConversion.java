/*
 * Builds or refreshes an AlbumFile from a file on disk: size, extension, MIME type from the
 * extension, media kind, and for videos a duration read from the file's metadata. With a file
 * passed to the constructor, that same object is changed and returned, so each call on that
 * instance works on the same file. Without one, each call returns a new AlbumFile dated from the
 * file's modification time.
 */
package com.jallerel.album.app.album.data;

import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import com.jallerel.album.AlbumFile;

import java.io.File;
import java.util.Locale;

/**
 * Turns a file path into the AlbumFile that describes it. Given a picked file, that file is
 * updated in place to point at the new copy (a cropped picture, a trimmed video) and keeps its
 * original path; given none, a new AlbumFile is made for the path (a shared file).
 */
public class PathConversion {

    /**
     * Null means convert creates a fresh AlbumFile on each call.
     */
    private final AlbumFile mAlbumFile;

    public PathConversion(AlbumFile albumFile) {
        this.mAlbumFile = albumFile;
    }

    public AlbumFile convert(String filePath) {
        File file = new File(filePath);
        AlbumFile albumFile = mAlbumFile != null ? mAlbumFile : new AlbumFile();
        if (mAlbumFile != null) {
            if (albumFile.getPath() != null) albumFile.setOriginalPath(albumFile.getOriginalPath());
            albumFile.setEditedPath(filePath);
        } else {
            albumFile.setBucketName(file.getParentFile() != null ? file.getParentFile().getName() : null);
            // lastModified is in milliseconds while MediaStore dates are in seconds, so 5000 ms
            // becomes 5.
            albumFile.setAddDate(file.lastModified() / 1000);
        }
        albumFile.setPath(filePath);
        albumFile.setSize(file.length());
        String extension = extensionOf(filePath);
        albumFile.setExtension(extension);
        String mimeType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // MimeTypeMap may not know mp4, so it is mapped to video/mp4 by hand; any other unknown
        // extension leaves the MIME type null, and the file is then typed as an image.
        if (mimeType == null && extension != null && extension.equals("mp4")) mimeType = "video/mp4";
        albumFile.setMimeType(mimeType);

        if (mimeType != null && mimeType.startsWith("video")) {
            albumFile.setMediaType(AlbumFile.TYPE_VIDEO);
            long duration = durationOf(filePath);
            // For an edited file the new length goes into the edited duration, leaving the
            // existing duration as it was.
            if (mAlbumFile != null) albumFile.setEditedDuration(duration);
            else albumFile.setDuration(duration);
        } else if ("image/gif".equals(mimeType)) {
            albumFile.setMediaType(AlbumFile.TYPE_GIF);
        } else {
            albumFile.setMediaType(AlbumFile.TYPE_IMAGE);
        }
        return albumFile;
    }

    static String extensionOf(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // Returns null when there is no dot or the last dot sits in a folder name, e.g. /a.b/c
        // gives null while /x/IMG.JPG gives jpg.
        if (dot < 0 || dot < path.lastIndexOf('/')) return null;
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static long durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing value, or a failure in setDataSource or parseLong, yields 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Release runs in finally, and its own errors are ignored so they cannot replace
                // the returned duration.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
