package com.jallerel.album.api;

import android.content.Context;

import com.jallerel.album.AlbumFile;

import java.util.ArrayList;

/**
 * Single-choice video picker: AlbumActivity with function 1; one file comes back.
 */
public class VideoSingleWrapper extends BasicChoiceAlbumWrapper<VideoSingleWrapper, ArrayList<AlbumFile>, String, AlbumFile> {

    public VideoSingleWrapper(Context context) {
        super(context);
    }

    @Override
    public void start() {
        startAlbum(1, 2, 1);
    }
}
