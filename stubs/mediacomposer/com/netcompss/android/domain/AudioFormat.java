// Stand-in for the media composer library's (com.netcompss, not served) audio format.
package com.netcompss.android.domain;

/**
 * An audio track's format.
 */
public class AudioFormat extends MediaFormat {

    private final int sampleRateInHz;
    private final int channelCount;

    public AudioFormat(String mimeType, int sampleRateInHz, int channelCount) {
        super(mimeType);
        this.sampleRateInHz = sampleRateInHz;
        this.channelCount = channelCount;
    }

    public int getAudioSampleRateInHz() {
        return sampleRateInHz;
    }

    public int getAudioChannelCount() {
        return channelCount;
    }
}
