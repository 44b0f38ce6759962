/*
 * Launches RecorderActivity with only the widget and function 3 in the Intent. Callbacks typed
 * over lists of AudioFile pass through the activity's static fields, which any later start
 * replaces.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.content.Intent;

import com.jallerel.album.AudioFile;
import com.jallerel.album.app.album.RecorderActivity;

import java.util.ArrayList;

public class RecordWrapper extends BasicAlbumWrapper<RecordWrapper, ArrayList<AudioFile>, String,
        ArrayList<AudioFile>> {
    public RecordWrapper(Context context) {
        super(context);
    }

    @Override public void start() {
        RecorderActivity.sResult = mResult;
        RecorderActivity.sCancel = mCancel;

        Intent intent = new Intent(mContext, RecorderActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        intent.putExtra("KEY_INPUT_FUNCTION", 3);
        mContext.startActivity(intent);
    }
}
