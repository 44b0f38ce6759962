package com.jallerel.chat.application;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Chat's static helpers for its screens (it is not the process's application).
 */
public class ChatApplication {

    /** Sets up the shared image loader once; later calls leave it as it is. */
    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
    }
}
