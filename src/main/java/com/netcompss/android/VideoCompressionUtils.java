/*
 * Holds the status codes and the fixed video and audio encoder settings, plus the mutable input
 * frame size.
 */
package com.netcompss.android;

public class VideoCompressionUtils {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;
    /**
     * Not final: the probe of each source overwrites these values, and they are shared across all
     * callers.
     */
    public static int videoWidthIn = 640;
    public static int videoHeightIn = 480;

    public static final String COMPRESSIONS_SUCCESS_MESSAGE = "compression success";

    public static final String videoMimeType = "video/avc";
    public static final int videoFrameRate = 30;
    public static final int videoIFrameInterval = 1;
    public static final int videoBitRateInKBytes = 5 * 1000;

    public static final String audioMimeType = "audio/mp4a-latm";
    /**
     * 96 * 1024 = 98304.
     */
    public static final int audioBitRate = 96 * 1024;
}
