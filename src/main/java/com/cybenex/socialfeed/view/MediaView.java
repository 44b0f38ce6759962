/*
 * One media tile: it inflates view_media with an image and a play icon, loads the image with
 * Glide, shows the icon only for videos and forwards taps with its list position to a
 * MediaInteractionListener. setImage records the position and chooses between a local file URL and
 * a web URL before loading. clearViewAfterRecycle cancels Glide requests and empties both images
 * so a reused tile does not show stale content. setListener must be called before the first tap,
 * because the click handler calls the listener without a null check.
 */
package com.cybenex.socialfeed.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cybenex.R;
import com.cybenex.socialfeed.listeners.MediaInteractionListener;
import com.cybenex.socialfeed.models.MediaData;

public class MediaView extends RelativeLayout {

    private ImageView imageView;
    private Activity context;
    private ImageView playImageView;
    /**
     * Captured from the inflated layout so the icon can be restored after clearViewAfterRecycle
     * has set its drawable to null.
     */
    private Drawable playDrawable;
    MediaInteractionListener mediaInteractionListener;
    /**
     * Stays -1 until setImage receives non-null data, so a tap before binding reports -1.
     */
    private int mediaPosition = -1;

    public MediaView(Context context) {
        super(context);
        setContext(context);
        init();
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        init();
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        init();
    }

    /**
     * Glide.clear cancels any pending load into the view before the drawables are nulled, so a
     * late result cannot fill a recycled tile.
     */
    public void clearViewAfterRecycle() {
        if(imageView != null) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            imageView.setImageBitmap(null);
        }
        if(playImageView != null) {
            Glide.clear(playImageView);
            playImageView.setImageDrawable(null);
            playImageView.setImageBitmap(null);
        }
    }

    private void setContext(Context c) {
        try {
            // The context is kept only when it is an Activity; otherwise it stays null.
            if (c instanceof Activity) {
                this.context = (Activity) c;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.view_media, this);
        imageView = (ImageView) findViewById(R.id.mImageView);
        playImageView = (ImageView) findViewById(R.id.ivPlay);
        // Read before any clearing can happen, while the icon still holds the drawable from the
        // layout.
        playDrawable = playImageView.getDrawable();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaInteractionListener.onMediaClick(mediaPosition, v);
            }
        });
    }

    public void setListener(MediaInteractionListener listener) {
        this.mediaInteractionListener = listener;
    }

    public void setImage(MediaData mediaData, int position) {
        // Null data leaves the previous image, icon and position untouched.
        if (mediaData != null) {
            this.mediaPosition = position;

            String imageUrl = "";
            if (mediaData.getImageUrl() != null) {
                // Paths without a web scheme are treated as local files
                if (!mediaData.getImageUrl().contains("http") && !mediaData.getImageUrl().contains("https")) {
                    imageUrl = "file:///" + mediaData.getImageUrl();
                } else {
                    imageUrl = mediaData.getImageUrl();
                }
                loadImage(imageUrl);
            }

            if (mediaData.isVideo()) {
                // The drawable is set again because recycling may have cleared it.
                playImageView.setImageDrawable(playDrawable);
                playImageView.setVisibility(VISIBLE);
            } else {
                playImageView.setVisibility(GONE);
            }
        }
    }

    private void loadImage(String imageUrl) {
        imageView.layout(0, 0, 0, 0);
        // Glide.with ties the request to the lifecycle of the view's context; crossFade fades the
        // new image in.
        Glide.with(getContext()).load(imageUrl).crossFade().into(imageView);
    }
}
