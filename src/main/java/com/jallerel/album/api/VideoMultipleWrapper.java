/*
 * Builds the multiple-choice video picker. start calls the shared startAlbum with function 1,
 * choice mode 1 and the count limit.
 */
package com.jallerel.album.api;

import android.content.Context;
import android.support.annotation.IntRange;

import com.jallerel.album.AlbumFile;

import java.util.ArrayList;

/**
 * Multiple-choice video picker: AlbumActivity with function 1, up to selectCount files.
 */
public class VideoMultipleWrapper extends BasicChoiceAlbumWrapper<VideoMultipleWrapper, ArrayList<AlbumFile>, String, ArrayList<AlbumFile>> {

    /**
     * Integer.MAX_VALUE means no cap until selectCount is called.
     */
    private int mLimitCount = Integer.MAX_VALUE;

    public VideoMultipleWrapper(Context context) {
        super(context);
    }

    public final VideoMultipleWrapper checkedList(ArrayList<AlbumFile> checked) {
        mChecked = checked;
        return this;
    }

    public VideoMultipleWrapper selectCount(@IntRange(from = 1, to = Integer.MAX_VALUE) int count) {
        this.mLimitCount = count;
        return this;
    }

    @Override
    public void start() {
        startAlbum(1, 1, mLimitCount);
    }
}
