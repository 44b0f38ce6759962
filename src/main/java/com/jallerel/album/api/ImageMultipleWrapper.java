/*
 * Builds the multiple-choice image picker. start calls the shared startAlbum with function 0,
 * choice mode 1 and the count limit.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.support.annotation.IntRange;

import com.jallerel.album.AlbumFile;

import java.util.ArrayList;

/**
 * Multiple-choice image picker: AlbumActivity with function 0, up to selectCount files.
 */
public class ImageMultipleWrapper extends BasicChoiceAlbumWrapper<ImageMultipleWrapper, ArrayList<AlbumFile>, String, ArrayList<AlbumFile>> {

    /**
     * Integer.MAX_VALUE means no cap until selectCount is called.
     */
    private int mLimitCount = Integer.MAX_VALUE;

    public ImageMultipleWrapper(Context context) {
        super(context);
    }

    public final ImageMultipleWrapper checkedList(ArrayList<AlbumFile> checked) {
        mChecked = checked;
        return this;
    }

    public ImageMultipleWrapper selectCount(@IntRange(from = 1, to = Integer.MAX_VALUE) int count) {
        this.mLimitCount = count;
        return this;
    }

    @Override
    public void start() {
        startAlbum(0, 1, mLimitCount);
    }
}
