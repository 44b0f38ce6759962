/*
 * Supplies ViewPager pages for a list of media items, each page a view that the user can drag away
 * to dismiss. A video gets a DragToDismissLayout with a play button that logs a view event for the
 * feed and then opens PlayerActivity. An image gets an inflated row_image page whose
 * DragToDismissImageView handles the drag. Both kinds report a finished drag through the single
 * SwipeDragListener set by the owner, calling only its OnRelease. Each page's image carries a
 * transition name built from R.string.transition plus its position, so it can be matched in
 * shared-element transitions.
 */
package com.jallerel.network.dragtodismiss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.jallerel.album.HEPicker;
import com.jallerel.network.R;
import com.jallerel.network.jsonmodels.AddActivityResult;
import com.jallerel.network.listeners.AddActivityListener;
import com.jallerel.network.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class DragToDismissPagerAdapter extends PagerAdapter {

    Activity mContext;
    List<MediaData> feedItems;
    LayoutInflater mLayoutInflater;
    ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SwipeDragListener mDragListener;
    /**
     * A value of -1 or below turns off event logging when a video is played.
     */
    private int feedId;

    public DragToDismissPagerAdapter(Activity context, List<MediaData> feedItems, int feedId) {
        this.feedId = feedId;
        this.mContext = context;
        this.feedItems = feedItems;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.imageLoader = ImageLoader.getInstance();
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity comparison is enough
     * to match them.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView;

        if (feedItems.get(position).isVideo()) {
            DragToDismissLayout dragToDismissLayout = new DragToDismissLayout(mContext);
            dragToDismissLayout.findViewById(R.id.imageContainer);
            ImageView imageView = (ImageView) dragToDismissLayout.findViewById(R.id.imageView);
            ImageView playButton = (ImageView) dragToDismissLayout.findViewById(R.id.playButton);
            // The position is appended to the shared transition string, so the third page gets
            // that string followed by 2.
            imageView.setTransitionName(mContext.getResources().getString(R.string.transition) + position);
            // A released drag on a video page is forwarded as OnRelease, but only if the owner has
            // set a listener.
            dragToDismissLayout.setDragListener(new DragToDismissLayout.DragListener() {
                @Override
                public void OnRelease() {
                    if (mDragListener != null) {
                        mDragListener.OnRelease();
                    }
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notes carries the item id only when it is positive and is empty otherwise:
                    // id 42 gives "42", and id 0 gives "".
                    if (feedId > -1) {
                        String notes = "";
                        if (feedItems.get(position).getId() > 0) {
                            notes = Integer.toString(feedItems.get(position).getId());
                        }
                        // Logging happens before the player starts. R.string.social_feed is passed
                        // as the related activity, with 0 points and feedId as the related id.
                        addActivityLinkAndVideo("social-feed-video-view", "social-feed-video-view", notes, R.string.social_feed, 0, feedId);
                    }
                    // The item's video URL becomes the intent data, and content_type 3 is passed
                    // to PlayerActivity.
                    Intent mpdIntent = new Intent(mContext, PlayerActivity.class)
                            .setData(Uri.parse(feedItems.get(position).getVideoUrl()))
                            .putExtra("content_type", 3);
                    mContext.startActivity(mpdIntent);
                }
            });
            if (!TextUtils.isEmpty(feedItems.get(position).getImageUrl())) {
                String url;
                if (feedItems.get(position).getImageUrl().contains("http") || feedItems.get(position).getImageUrl().contains("https")) {
                    url = feedItems.get(position).getImageUrl();
                } else {
                    url = "file:///" + feedItems.get(position).getImageUrl();
                }
                HEPicker.getAlbumConfig().getAlbumLoader().load(imageView, url);
            }

            itemView = dragToDismissLayout;
        } else {
            itemView = mLayoutInflater.inflate(R.layout.row_image, container, false);
            View root = itemView.findViewById(R.id.root);
            DragToDismissImageView imageView = (DragToDismissImageView) itemView.findViewById(R.id.imageViewOnSwipe);
            imageView.setTransitionName(mContext.getResources().getString(R.string.transition) + position);
            // attachView links the image to the page root passed in, and the image's drag
            // callbacks are set next.
            imageView.attachView(imageView, root);
            imageView.setDragListener(new DragToDismissImageView.DragListener() {
                @Override
                public void OnDrag() {

                }

                @Override
                public void OnFinish() {
                    if (mDragListener != null) {
                        mDragListener.OnRelease();
                    }
                }

                @Override
                public void OnRelease() {

                }
            });
            if (!TextUtils.isEmpty(feedItems.get(position).getImageUrl())) {
                String url;
                if (feedItems.get(position).getImageUrl().contains("http") || feedItems.get(position).getImageUrl().contains("https")) {
                    url = feedItems.get(position).getImageUrl();
                } else {
                    url = "file:///" + feedItems.get(position).getImageUrl();
                }
                HEPicker.getAlbumConfig().getAlbumLoader().load(imageView, url);
            }
        }


        // The page is added to the container before it is returned, as PagerAdapter requires.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((RelativeLayout) object);

    }

    /**
     * Calls Utilities.showAction before sending the event. On success, when the response's
     * campaign has an action, it calls showAction again and then callShowAction with that
     * campaign. The start and error callbacks do nothing, so a failed request has no effect here.
     */
    private void addActivityLinkAndVideo(String eventType, String eventName, String notes, int relatedactivity, Integer pointsearned, Integer relatedID) {
        AddActivityListener addActivityListener = new AddActivityListener() {
            @Override
            public void onSuccessfulAddActivity(AddActivityResult response, int messageID) {

                if (response.getCampaign() != null && response.getCampaign().isActionExists()) {
                    Utilities.showAction(mContext);
                    Utilities.callShowAction(mContext, response.getCampaign());
                }

            }

            @Override
            public void onStartAddActivity() {

            }

            @Override
            public void onErrorAddActivity(String error) {

            }
        };
        Utilities.showAction(mContext);
        Utilities.calladdActivity(mContext, addActivityListener, eventType, eventName, notes,
                relatedactivity, pointsearned, relatedID);
    }

    public void setDragListener(SwipeDragListener dragListener) {
        this.mDragListener = dragListener;
    }

    /**
     * This adapter only ever calls OnRelease; OnDrag is never invoked from here.
     */
    public interface SwipeDragListener {
        void OnDrag();

        void OnRelease();
    }
}
