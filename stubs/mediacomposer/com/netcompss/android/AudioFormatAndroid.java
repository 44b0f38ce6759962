// Stand-in for the media composer library's (com.netcompss, not served) target audio format.
package com.netcompss.android;

import com.netcompss.android.domain.AudioFormat;

/**
 * The audio format a transcode is asked for.
 */
public class AudioFormatAndroid extends AudioFormat {

    private int bitrateInBytes;
    private int profile;

    public AudioFormatAndroid(String mimeType, int sampleRateInHz, int channelCount) {
        super(mimeType, sampleRateInHz, channelCount);
    }

    public void setAudioBitrateInBytes(int bitrate) {
        bitrateInBytes = bitrate;
    }

    public void setAudioProfile(int profile) {
        this.profile = profile;
    }
}
