/*
 * Launches SelcetedListActivity as a picker, with result and cancel callbacks handed over through
 * the activity's static fields and every other option through Intent extras. The chosen picker
 * type sits in a static field, so it is shared by all instances and is read through getPickerType
 * from anywhere.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.content.Intent;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.app.album.SelcetedListActivity;

import java.util.ArrayList;

public class ChoosePickerWrapper  extends BasicChoiceAlbumWrapper<ChoosePickerWrapper, ArrayList<AlbumFile>, String, ArrayList<AlbumFile>> {
    /**
     * Static, so the last pickerType call from any instance wins, and it stays null until one is
     * made.
     */
    public static PICKER_TYPE pickerType;
    public ChoosePickerWrapper(Context context) {
        super(context);
    }

    public final ChoosePickerWrapper pickerType(PICKER_TYPE type) {
        pickerType=type;
        return this;
    }

    public enum PICKER_TYPE {
        IMAGE, VIDEO, IMAGE_VIDEO, RECORD_AUDIO, PICK_AUDIO, RECORD_PICK_AUDIO, DOC_FILES
    }

    public static PICKER_TYPE getPickerType(){
        return pickerType;
    }


    @Override public void start() {
        SelcetedListActivity.sResult = mResult;
        SelcetedListActivity.sCancel = mCancel;

        Intent intent = new Intent(mContext, SelcetedListActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        intent.putExtra("KEY_INPUT_FUNCTION", 2);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", 2);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        // Among these wrappers only this one sends the camera flag, quality, duration and byte
        // limits.
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", mHasCamera);
        // Limit count is fixed at 1 and choice mode at 2, the same mode value the Doc and Gif
        // single wrappers pass.
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", 1);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
        intent.putExtra("KEY_INPUT_CAMERA_QUALITY", mQuality);
        intent.putExtra("KEY_INPUT_CAMERA_DURATION", mLimitDuration);
        intent.putExtra("KEY_INPUT_CAMERA_BYTES", mLimitBytes);
        mContext.startActivity(intent);
    }
}
