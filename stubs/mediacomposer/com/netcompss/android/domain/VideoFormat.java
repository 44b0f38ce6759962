// Stand-in for the media composer library's (com.netcompss, not served) video format.
package com.netcompss.android.domain;

/**
 * A video track's format.
 */
public class VideoFormat extends MediaFormat {

    private final Resolution frameSize;

    public VideoFormat(String mimeType, int width, int height) {
        super(mimeType);
        frameSize = new Resolution(width, height);
    }

    public Resolution getVideoFrameSize() {
        return frameSize;
    }
}
