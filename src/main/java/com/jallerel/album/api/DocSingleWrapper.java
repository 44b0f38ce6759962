/*
 * Launches DocActivity for one document, sharing filters and callbacks through DocActivity's
 * static fields and the rest through extras. Unlike DocMultipleWrapper, it sends no checked list
 * and no limit count.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.content.Intent;

import com.jallerel.album.DocFile;
import com.jallerel.album.app.album.DocActivity;

import java.util.ArrayList;

public class DocSingleWrapper extends BasicDocChoiceWrapper<DocSingleWrapper, ArrayList<DocFile>, String, DocFile> {

    public DocSingleWrapper(Context context) {
        super(context);
    }

    @Override public void start() {
        DocActivity.sSizeFilter = mSizeFilter;
        DocActivity.sMimeFilter = mMimeTypeFilter;
        DocActivity.sResult = mResult;
        DocActivity.sCancel = mCancel;

        Intent intent = new Intent(mContext, DocActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        intent.putExtra("KEY_INPUT_FUNCTION", 4);
        // Mode 2 here and mode 1 in DocMultipleWrapper; function 4 is the same in both.
        intent.putExtra("KEY_INPUT_CHOICE_MODE", 2);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
        mContext.startActivity(intent);
    }
}
