/*
 * Collects document-picker options on the builder and launches DocActivity with a selection limit
 * and a preselected list. Size and MIME filters plus result and cancel callbacks go into
 * DocActivity's static fields, while widget, checked list, column count, limit and filter
 * visibility go into Intent extras. start reads each field once, so every setter must be called
 * before it.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.IntRange;

import com.jallerel.album.DocFile;
import com.jallerel.album.Filter;
import com.jallerel.album.app.album.DocActivity;

import java.util.ArrayList;

public class DocMultipleWrapper extends BasicDocChoiceWrapper<DocMultipleWrapper, ArrayList<DocFile>, String,
        ArrayList<DocFile>> {

    private Filter<Long> mDurationFilter;

    /**
     * Integer.MAX_VALUE leaves the selection uncapped until selectCount is called.
     */
    private int mLimitCount = Integer.MAX_VALUE;

    public DocMultipleWrapper(Context context) {
        super(context);
    }

    public final DocMultipleWrapper checkedList(ArrayList<DocFile> checked) {
        mChecked = checked;
        return this;
    }

    public DocMultipleWrapper selectCount(@IntRange(from = 1, to = Integer.MAX_VALUE) int imageCount) {
        this.mLimitCount = imageCount;
        return this;
    }

    @Override public void start() {
        // These are static fields, so a later start from any wrapper aimed at DocActivity replaces
        // these filters and callbacks.
        DocActivity.sSizeFilter = mSizeFilter;
        DocActivity.sMimeFilter = mMimeTypeFilter;
        DocActivity.sResult = mResult;
        DocActivity.sCancel = mCancel;

        Intent intent = new Intent(mContext, DocActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", (ArrayList<? extends Parcelable>)
                mChecked);
        intent.putExtra("KEY_INPUT_FUNCTION", 4);
        // Choice mode 1 with a limit count, against mode 2 and no limit in DocSingleWrapper.
        intent.putExtra("KEY_INPUT_CHOICE_MODE", 1);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", mLimitCount);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
        mContext.startActivity(intent);
    }
}
