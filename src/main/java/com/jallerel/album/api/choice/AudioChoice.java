/*
 * Creates audio selection wrappers: multipleChoice and singleChoice each build a new
 * AudioMultipleWrapper or AudioSingleWrapper around the context given to the constructor, so calls
 * share nothing except that context.
 */
package com.jallerel.album.api.choice;

import android.content.Context;

import com.jallerel.album.api.AudioMultipleWrapper;
import com.jallerel.album.api.AudioSingleWrapper;

public class AudioChoice implements Choice<AudioMultipleWrapper, AudioSingleWrapper> {

    private Context mContext;

    public AudioChoice(Context context) {
        this.mContext = context;
    }

    @Override
    public AudioMultipleWrapper multipleChoice() {
        return new AudioMultipleWrapper(mContext);
    }

    @Override
    public AudioSingleWrapper singleChoice() {
        return new AudioSingleWrapper(mContext);
    }
}
