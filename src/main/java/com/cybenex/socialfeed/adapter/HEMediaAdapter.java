/*
 * Shows a list of media items as image or video rows, and each row displays the item's image URL
 * through Glide. getItemViewType picks the video type for items whose isVideo() is true, and
 * onCreateViewHolder inflates the layout for that type. onBindViewHolder loads the image and
 * forwards taps to the MediaInteractionListener with the row position and the tapped view. Both
 * holder types hold a single ImageView with the same id, so binding differs only in which holder
 * class is cast.
 */
package com.cybenex.socialfeed.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cybenex.R;
import com.cybenex.socialfeed.listeners.MediaInteractionListener;
import com.cybenex.socialfeed.models.MediaData;

import java.util.ArrayList;

public class HEMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder turns any other code into an
     * image row.
     */
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    private Activity mContext;
    private ArrayList<MediaData> mediaDatas;
    /**
     * Receives taps on a row's image, with the row's bind position and the tapped view.
     */
    private MediaInteractionListener mediaInteractionListener;

    public HEMediaAdapter(Activity context, ArrayList<MediaData> mediaDatas, MediaInteractionListener mediaInteractionListener) {
        this.mContext = context;
        this.mediaDatas = mediaDatas;
        this.mediaInteractionListener = mediaInteractionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_IMAGE: {
                holder = new ImageHolder(mInflater.inflate(R.layout.item_media_image, parent, false));
                break;
            }
            case TYPE_VIDEO: {
                holder = new VideoHolder(mInflater.inflate(R.layout.item_media_video, parent, false));
                break;
            }
            default:
                holder = new ImageHolder(mInflater.inflate(R.layout.item_media_image, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches by holder class rather than by view type; a holder of neither class is left
        // unbound.
        if (holder instanceof ImageHolder) {
            // With an empty image URL the image and click listener are cleared, so a
            // recycled holder does not keep the previous item's image and click listener.
            if (!TextUtils.isEmpty(mediaDatas.get(position).getImageUrl())) {
                Glide.with(mContext)
                        .load(mediaDatas.get(position).getImageUrl())
                        .crossFade()
                        .into(((ImageHolder) holder).imageView);
                ((ImageHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaInteractionListener.onMediaClick(position, v);
                    }
                });
            } else {
                Glide.clear(((ImageHolder) holder).imageView);
                ((ImageHolder) holder).imageView.setImageDrawable(null);
                ((ImageHolder) holder).imageView.setOnClickListener(null);
            }
        } else if (holder instanceof VideoHolder) {
            // Video rows show the same image URL as a still, with the same clear-on-empty handling
            // as image rows.
            if (!TextUtils.isEmpty(mediaDatas.get(position).getImageUrl())) {
                Glide.with(mContext)
                        .load(mediaDatas.get(position).getImageUrl())
                        .crossFade()
                        .into(((VideoHolder) holder).imageView);
                ((VideoHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaInteractionListener.onMediaClick(position, v);
                    }
                });
            } else {
                Glide.clear(((VideoHolder) holder).imageView);
                ((VideoHolder) holder).imageView.setImageDrawable(null);
                ((VideoHolder) holder).imageView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mediaDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item whose isVideo() is true returns 3 and gets item_media_video; any other
        // item returns 2 and gets item_media_image.
        return mediaDatas.get(position).isVideo() ? TYPE_VIDEO : TYPE_IMAGE;
    }

    /**
     * Holds the ImageView found by id imageview in item_media_image.
     */
    private static class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
        }
    }

    /**
     * Same shape as ImageHolder but inflated from item_media_video, so onBindViewHolder can tell
     * video rows apart with instanceof.
     */
    private static class VideoHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public VideoHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
        }
    }
}
