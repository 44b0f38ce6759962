/*
 * Builds the multiple-choice picker that shows images and videos together. start passes function
 * 2, choice mode 1 and the count limit to the shared startAlbum.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.support.annotation.IntRange;

import com.jallerel.album.AlbumFile;

import java.util.ArrayList;

/**
 * Multiple-choice image and video picker: AlbumActivity with function 2, up to selectCount files.
 */
public class AlbumMultipleWrapper extends BasicChoiceAlbumWrapper<AlbumMultipleWrapper, ArrayList<AlbumFile>, String, ArrayList<AlbumFile>> {

    /**
     * Integer.MAX_VALUE means no cap until selectCount is called.
     */
    private int mLimitCount = Integer.MAX_VALUE;

    public AlbumMultipleWrapper(Context context) {
        super(context);
    }

    public final AlbumMultipleWrapper checkedList(ArrayList<AlbumFile> checked) {
        // These files are sent to the screen as already checked.
        mChecked = checked;
        return this;
    }

    public AlbumMultipleWrapper selectCount(@IntRange(from = 1, to = Integer.MAX_VALUE) int count) {
        this.mLimitCount = count;
        return this;
    }

    @Override
    public void start() {
        startAlbum(2, 1, mLimitCount);
    }
}
