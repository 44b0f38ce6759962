/*
 * A RelativeLayout that shows one media thumbnail with a play icon on top, and reports clicks to a
 * MediaInteractionListener together with the item's position. Calls must come in order: addImage
 * builds the child views, setImageUrl stores the URL and shows or hides the play icon, and setUrl
 * starts the Glide load into the image view. setImageUrl uses playImageView without a null check,
 * so calling it before addImage throws a NullPointerException. clearViewAfterRecycle undoes the
 * loaded images so the view can be reused for another item.
 */
package com.cybenex.socialfeed.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cybenex.R;
import com.cybenex.socialfeed.listeners.MediaInteractionListener;
import com.cybenex.socialfeed.listeners.SetUrlListener;
import com.cybenex.socialfeed.models.MediaData;

/**
 * The CustomImageView is given this view as a SetUrlListener, so it can call setUrl back.
 */
public class SingleMediaView extends RelativeLayout implements SetUrlListener {

	private CustomImageView imageView;
    
    private String imageUrl;
    
    /**
     * Stays null when the view is built from a non-Activity Context.
     */
    private Activity context;
    
    MediaInteractionListener mediaInteractionListener;
    
    /**
     * Stays -1 until setImageUrl receives non-null MediaData; clicks before that report -1.
     */
    private int mediaPosition = -1;
    
    private ImageView playImageView;
    
    public SingleMediaView(Context context) {
		super(context);
		setContext(context);
		init();
	}
    public SingleMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setContext(context);
        init();
    }

    public SingleMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setContext(context);
        init();
    }
    
    /**
     * Cancels pending Glide requests and drops the drawables, so a reused view does not briefly
     * show the previous item's image.
     */
    public void clearViewAfterRecycle()
    {
    		if(imageView != null)
    		{
    			Glide.clear(imageView);
    			imageView.setImageDrawable(null);
    			imageView.setImageBitmap(null);
    		}
    		if(playImageView != null)
    		{
    			Glide.clear(playImageView);
    			playImageView.setImageDrawable(null);
    			playImageView.setImageBitmap(null);
    		}
    }
    private void setContext(Context context) {
        try {
            if (context instanceof Activity) {
                this.context = (Activity) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Any exception is printed and swallowed, so after a failure imageView or playImageView may
     * still be null.
     */
    public void addImage(int width, int height) {
        try {
            RelativeLayout rl = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width, height);

            lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            rl.setLayoutParams(lParams);
            rl.setBackgroundResource(R.color.white);


            addView(rl);


            // The image is narrower than the container by the margin_5 dimension, while its layout
            // params below still request the full width.
            imageView = new CustomImageView(getContext(), this, width - getResources().getDimensionPixelSize(R.dimen.margin_5), height);

            imageView.setPadding(getResources().getDimensionPixelSize(R.dimen.image_border_width),
            		getResources().getDimensionPixelSize(R.dimen.image_border_width),
            		getResources().getDimensionPixelSize(R.dimen.image_border_width),
            		getResources().getDimensionPixelSize(R.dimen.image_border_width));
            
            imageView.setBackgroundResource(R.drawable.image_border);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.setBackgroundResource(R.drawable.image_border);
            
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(imageParams);
            
            
            // The play icon is a fixed 150×150 pixels and is not scaled by screen density.
            playImageView = new ImageView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(150, 150);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            playImageView.setLayoutParams(layoutParams);
            playImageView.setImageResource(R.drawable.content_play);
            playImageView.setVisibility(View.VISIBLE);
            
            // The play icon is added after the image, so it is drawn above it.
            addView(imageView);
            addView(playImageView);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    private void init() {
    	
    
    	// setListener must be called before the first click, or mediaInteractionListener is null
    	// when the click arrives.
    	setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mediaInteractionListener.onMediaClick(mediaPosition, v);
            }
        });
    }
    
    
    public void setListener(MediaInteractionListener listener){
    	this.mediaInteractionListener = listener;
    }
    
    /**
     * Null mediaData leaves the URL, position and play icon as they were.
     */
    public void setImageUrl(MediaData mediaData, int mediaPosition) {

        if (mediaData != null) {
        	
        	this.mediaPosition = mediaPosition;
            if (mediaData.getImageUrl() != null) {
                // URLs without a scheme are treated as local file paths
                if (!mediaData.getImageUrl().contains("http") && !mediaData.getImageUrl().contains("https")) {

                    imageUrl = "file:///" + mediaData.getImageUrl();
                } else {
                    imageUrl = mediaData.getImageUrl();
                }
            } else {
                imageUrl = null;
            }
            
            
            if(mediaData.isVideo())
            {
            	playImageView.setImageResource(R.drawable.content_play);
            	playImageView.setVisibility(View.VISIBLE);
            }
            else
            {
            	playImageView.setVisibility(View.GONE);
            }
            
        }
    }

    @Override
    public void setUrl() {
        // A null or empty URL loads nothing and leaves the current drawable in place.
        if (!TextUtils.isEmpty(imageUrl)) {
			// Binding to the application context ties the request to the application rather than
			// to this view's Activity. thumbnail(0.1f) shows a 10% scale version first, and
			// DiskCacheStrategy.ALL caches both source and resized images.
			Glide.with(getContext().getApplicationContext())
					.load(imageUrl)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.thumbnail(0.1f)
					.into(imageView);

		} 

    }


}
