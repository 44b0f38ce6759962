package com.jallerel.album.api;

import android.content.Context;

import com.jallerel.album.AlbumFile;

import java.util.ArrayList;

/**
 * Single-choice image picker: AlbumActivity with function 0; one file comes back.
 */
public class ImageSingleWrapper extends BasicChoiceAlbumWrapper<ImageSingleWrapper, ArrayList<AlbumFile>, String, AlbumFile> {

    public ImageSingleWrapper(Context context) {
        super(context);
    }

    @Override
    public void start() {
        startAlbum(0, 2, 1);
    }
}
