// Stand-in for the media composer library's (com.netcompss, not served) media file reader.
package com.netcompss.android.domain;

import com.netcompss.android.AndroidMediaObjectFactory;

import java.io.IOException;

/**
 * The formats of a media file's first audio and first video track, read with the platform's
 * media extractor.
 */
public class MediaFileInfo {

    private final AndroidMediaObjectFactory factory;
    private AudioFormat audioFormat;
    private VideoFormat videoFormat;

    public MediaFileInfo(AndroidMediaObjectFactory factory) {
        this.factory = factory;
    }

    public void setUri(Uri uri) throws IOException {
        android.media.MediaExtractor extractor = new android.media.MediaExtractor();
        try {
            extractor.setDataSource(uri.getString());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                android.media.MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(android.media.MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/") && audioFormat == null) {
                    audioFormat = new AudioFormat(mime, format.getInteger(android.media.MediaFormat.KEY_SAMPLE_RATE),
                            format.getInteger(android.media.MediaFormat.KEY_CHANNEL_COUNT));
                } else if (mime.startsWith("video/") && videoFormat == null) {
                    videoFormat = new VideoFormat(mime, format.getInteger(android.media.MediaFormat.KEY_WIDTH),
                            format.getInteger(android.media.MediaFormat.KEY_HEIGHT));
                }
            }
        } finally {
            extractor.release();
        }
    }

    public MediaFormat getAudioFormat() {
        return audioFormat;
    }

    public MediaFormat getVideoFormat() {
        return videoFormat;
    }
}
