/*
 * Supplies GIF selection wrappers: every call to multipleChoice or singleChoice wraps the
 * constructor's context in a new GifMultipleWrapper or GifSingleWrapper, so callers get
 * independent wrappers each time.
 */
package com.jallerel.album.api.choice;

import android.content.Context;

import com.jallerel.album.api.GifMultipleWrapper;
import com.jallerel.album.api.GifSingleWrapper;

public class GifChoice implements Choice<GifMultipleWrapper, GifSingleWrapper> {

    private Context mContext;

    public GifChoice(Context context) {
        this.mContext = context;
    }

    @Override
    public GifMultipleWrapper multipleChoice() {
        return new GifMultipleWrapper(mContext);
    }

    @Override
    public GifSingleWrapper singleChoice() {
        return new GifSingleWrapper(mContext);
    }
}
