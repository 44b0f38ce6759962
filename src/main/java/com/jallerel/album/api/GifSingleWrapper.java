/*
 * Launches GifActivity for a single AlbumFile choice: filters and callbacks go through
 * GifActivity's static fields, and widget, function 5, choice mode 2, column count and filter
 * visibility go through extras. No checked list or limit is sent.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.content.Intent;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.app.album.GifActivity;

import java.util.ArrayList;

public class GifSingleWrapper extends BasicDocChoiceWrapper<GifSingleWrapper, ArrayList<AlbumFile>,
        String, AlbumFile> {

    public GifSingleWrapper(Context context) {
        super(context);
    }

    @Override public void start() {
        // Overwrites whatever filters and callbacks an earlier Gif wrapper left in these static
        // fields.
        GifActivity.sSizeFilter = mSizeFilter;
        GifActivity.sMimeFilter = mMimeTypeFilter;
        GifActivity.sResult = mResult;
        GifActivity.sCancel = mCancel;

        Intent intent = new Intent(mContext, GifActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        intent.putExtra("KEY_INPUT_FUNCTION", 5);
        intent.putExtra("KEY_INPUT_CHOICE_MODE", 2);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", mFilterVisibility);
        mContext.startActivity(intent);
    }
}
