// Stand-in for the media composer library's (com.netcompss, not served) target video format.
package com.netcompss.android;

import com.netcompss.android.domain.VideoFormat;

/**
 * The video format a transcode is asked for.
 */
public class VideoFormatAndroid extends VideoFormat {

    private int bitRateInKBytes;
    private int frameRate;
    private int iFrameInterval;

    public VideoFormatAndroid(String mimeType, int width, int height) {
        super(mimeType, width, height);
    }

    public void setVideoBitRateInKBytes(int bitRate) {
        bitRateInKBytes = bitRate;
    }

    public void setVideoFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoIFrameInterval(int interval) {
        iFrameInterval = interval;
    }
}
