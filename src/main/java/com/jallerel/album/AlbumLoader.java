package com.jallerel.album;

import android.widget.ImageView;

/**
 * Puts the picture of a media file (an image, or a video's frame) into an ImageView.
 */
public interface AlbumLoader {

    void load(ImageView imageView, String path);

    void loadBitmap(ImageView imageView, String path);
}
