/*
 * Builds and launches GifActivity with a selection limit and a preselected list of AlbumFile
 * items. Filters and callbacks are placed in GifActivity's static fields before the Intent is
 * built, and the rest rides as extras. The flow matches DocMultipleWrapper except for the target
 * activity and function value 5.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.IntRange;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.Filter;
import com.jallerel.album.app.album.GifActivity;

import java.util.ArrayList;

public class GifMultipleWrapper extends BasicDocChoiceWrapper<GifMultipleWrapper, ArrayList<AlbumFile>,
        String, ArrayList<AlbumFile>> {

    private Filter<Long> mDurationFilter;

    /**
     * Stays Integer.MAX_VALUE, meaning no cap, unless selectCount sets it.
     */
    private int mLimitCount = Integer.MAX_VALUE;

    public GifMultipleWrapper(Context context) {
        super(context);
    }

    public final GifMultipleWrapper checkedList(ArrayList<AlbumFile> checked) {
        mChecked = checked;
        return this;
    }

    /**
     * The range annotation is not enforced at run time, so any int given here reaches
     * KEY_INPUT_LIMIT_COUNT.
     */
    public GifMultipleWrapper selectCount(@IntRange(from = 1, to = Integer.MAX_VALUE) int imageCount) {
        this.mLimitCount = imageCount;
        return this;
    }

    @Override public void start() {
        // Static fields shared by all GifActivity launches; the most recent start decides which
        // filters and callbacks are in force.
        GifActivity.sSizeFilter = mSizeFilter;
        GifActivity.sMimeFilter = mMimeTypeFilter;
        GifActivity.sResult = mResult;
        GifActivity.sCancel = mCancel;

        Intent intent = new Intent(mContext, GifActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", (ArrayList<? extends Parcelable>)
                mChecked);
        intent.putExtra("KEY_INPUT_FUNCTION", 5);
        // Choice mode 1 paired with a limit, where GifSingleWrapper sends mode 2 without one.
        intent.putExtra("KEY_INPUT_CHOICE_MODE", 1);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", mLimitCount);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
        mContext.startActivity(intent);
    }
}
