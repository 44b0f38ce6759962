package com.jallerel.album.api;

import android.content.Context;

import com.jallerel.album.AlbumFile;

import java.util.ArrayList;

/**
 * Single-choice image and video picker: AlbumActivity with function 2; one file comes back.
 */
public class AlbumSingleWrapper extends BasicChoiceAlbumWrapper<AlbumSingleWrapper, ArrayList<AlbumFile>, String, AlbumFile> {

    public AlbumSingleWrapper(Context context) {
        super(context);
    }

    @Override
    public void start() {
        startAlbum(2, 2, 1);
    }
}
