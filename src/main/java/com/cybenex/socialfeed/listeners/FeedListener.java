/*
 * Callbacks for loading the feed (start, success and failure), plus a request to play a video link
 * in a given view with its featured image.
 */
package com.cybenex.socialfeed.listeners;

import android.widget.ImageView;
import android.widget.VideoView;

import com.jallerel.network.jsonmodels.Result;

public interface FeedListener {

    public void onStartLoadingFeed();

    public void onFinishSuccessfullLoadingFeed(Result result);

    public void onFinishInvalidLoadingFeed(Result result);

    public void playVideo(String link, VideoView videoView, ImageView ImgFeaturedImage);
}
