/*
 * Adapts a list of social feed posts into RecyclerView rows, where a null entry stands for a
 * loading row. getItemViewType maps null to type 2 and any post to type 1, and onCreateViewHolder
 * inflates item_socialfeedview or progress_item to match. onBindViewHolder hands the post and its
 * position to the row's UnifiedSocialFeedView, and onViewRecycled calls clearViewAfterRecycle on
 * that view when it has a content view. Exceptions during creation and binding are caught and
 * printed.
 */
package com.cybenex.socialfeed.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybenex.R;
import com.cybenex.socialfeed.models.SocialFeedPostData;
import com.cybenex.unifiedfeed.views.UnifiedSocialFeedView;

import java.util.ArrayList;

public class SocialFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TYPE = "SOCIAL_FEED";
    /**
     * Posts in display order; null entries become loading rows.
     */
    ArrayList<SocialFeedPostData> feedItems;
    private Context context;

    public SocialFeedAdapter(Context context, ArrayList<SocialFeedPostData> arrayList) {
        this.context = context;
        this.feedItems = arrayList;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: the list [post, post, null] gives types 1, 1 and 2, so the last row shows the
        // loading animation.
        if (feedItems.get(position) == null) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Stays null if inflation throws, in which case the exception is printed and null is
        // returned.
        RecyclerView.ViewHolder viewHolder = null;

        try {
            switch (viewType) {
                case 1: {
                    View contentView = inflater.inflate(R.layout.item_socialfeedview, viewGroup, false);
                    viewHolder = new SocialFeedViewHolder(contentView);
                    break;
                }
                case 2: {
                    View contentView = inflater.inflate(R.layout.progress_item, viewGroup, false);
                    viewHolder = new ProgressViewHolder(contentView);
                    break;
                }
                default: {
                    View contentView = inflater.inflate(R.layout.item_socialfeedview, viewGroup, false);
                    viewHolder = new SocialFeedViewHolder(contentView);
                    break;
                }
            }
            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // A null holder is skipped. Type 1, or any unknown type, is bound as a post row, and type
        // 2 starts the loading animation.
        if (viewHolder != null) {
            try {
                switch (viewHolder.getItemViewType()) {
                    case 1: {
                        SocialFeedViewHolder holder = (SocialFeedViewHolder) viewHolder;
                        holder.unifiedSocialFeedView.setData(feedItems.get(position), position);
                        break;
                    }
                    case 2: {
                        ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
                        holder.loadingAnimation.start();
                        break;
                    }
                    default: {
                        SocialFeedViewHolder holder = (SocialFeedViewHolder) viewHolder;
                        holder.unifiedSocialFeedView.setData(feedItems.get(position), position);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            // Progress holders fail this cast; the ClassCastException is caught and ignored, so
            // super.onViewRecycled still runs for every holder.
            SocialFeedViewHolder socialFeedViewHolder = (SocialFeedViewHolder) holder;
            if (socialFeedViewHolder != null) {
                // clearViewAfterRecycle is called only when both the feed view and its content
                // view exist.
                if (socialFeedViewHolder.unifiedSocialFeedView != null && socialFeedViewHolder.unifiedSocialFeedView.getContentView() != null) {
                    socialFeedViewHolder.unifiedSocialFeedView.clearViewAfterRecycle();
                }
            }
        } catch (Exception e) {

        }
        super.onViewRecycled(holder);
    }

    /**
     * Finds the UnifiedSocialFeedView by id view_socialfeed; both onBindViewHolder and
     * onViewRecycled work through this field.
     */
    public static class SocialFeedViewHolder extends RecyclerView.ViewHolder {
        UnifiedSocialFeedView unifiedSocialFeedView;

        SocialFeedViewHolder(View v) {
            super(v);
            unifiedSocialFeedView = (UnifiedSocialFeedView) v.findViewById(R.id.view_socialfeed);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivLoading;
        AnimationDrawable loadingAnimation;

        ProgressViewHolder(View v) {
            super(v);
            ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
            // The background must be a frame-animation drawable for the cast to AnimationDrawable
            // to work; start() is called later in onBindViewHolder.
            ivLoading.setBackgroundResource(R.drawable.loading_animation);
            loadingAnimation = (AnimationDrawable) ivLoading.getBackground();
        }
    }
}
