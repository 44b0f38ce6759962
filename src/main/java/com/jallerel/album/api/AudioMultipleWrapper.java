/*
 * Builds the multiple-choice audio picker. start hands the filters and callbacks to AudioActivity
 * through its static fields, since an intent can't carry them. It then puts the look, the checked
 * list, function 3, choice mode 1, the count limit, the recorder flag and filter visibility into
 * the intent.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.IntRange;

import com.jallerel.album.AudioFile;
import com.jallerel.album.app.album.AudioActivity;

import java.util.ArrayList;

/**
 * Multiple-choice audio picker (AudioActivity, function 3), optionally with the recorder button.
 */
public class AudioMultipleWrapper extends BasicDocChoiceWrapper<AudioMultipleWrapper, ArrayList<AudioFile>, String,
        ArrayList<AudioFile>> {

    private boolean mHasRecorder;
    /**
     * Integer.MAX_VALUE means no cap until selectCount is called.
     */
    private int mLimitCount = Integer.MAX_VALUE;

    public AudioMultipleWrapper(Context context) {
        super(context);
    }

    public final AudioMultipleWrapper recorder(boolean recorder) {
        mHasRecorder = recorder;
        return this;
    }

    public final AudioMultipleWrapper checkedList(ArrayList<AudioFile> checked) {
        mChecked = checked;
        return this;
    }

    public AudioMultipleWrapper selectCount(@IntRange(from = 1, to = Integer.MAX_VALUE) int count) {
        this.mLimitCount = count;
        return this;
    }

    @Override
    public void start() {
        // The screen takes these from static fields, so a later start of any audio builder
        // replaces them for whichever screen reads them next.
        AudioActivity.sSizeFilter = mSizeFilter;
        AudioActivity.sMimeFilter = mMimeTypeFilter;
        AudioActivity.sResult = mResult;
        AudioActivity.sCancel = mCancel;

        Intent intent = new Intent(mContext, AudioActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        // Put even when no list was set, in which case the extra holds null.
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", (ArrayList<? extends Parcelable>) mChecked);
        intent.putExtra("KEY_INPUT_FUNCTION", 3);
        // Choice mode 1 is multiple choice, as in the album builders.
        intent.putExtra("KEY_INPUT_CHOICE_MODE", 1);
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", mLimitCount);
        intent.putExtra("KEY_INPUT_ALLOW_RECORDER", mHasRecorder);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
        mContext.startActivity(intent);
    }
}
