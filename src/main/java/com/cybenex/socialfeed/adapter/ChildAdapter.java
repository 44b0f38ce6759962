/*
 * Shows a list of MediaData entries as image tiles in a RecyclerView, each with a play badge for
 * videos and an optional remove button. The constructor builds one set of image-loader options,
 * and every holder reuses it when bind loads its thumbnail. Deletion is handed outward: tapping a
 * tile's remove button calls whatever OnItemDelete was registered through setItemDeleteListener.
 * The adapter does not change its own list.
 */
package com.cybenex.socialfeed.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.socialfeed.models.MediaData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ViewHolder> {
    /**
     * Held by reference to the caller's list, so getItemCount and bind see the caller's changes;
     * as with any RecyclerView adapter, the caller must call the notify methods after changing it.
     */
    private final List<MediaData> items;
    private int mDisplay = 0, mTotal = 0;
    private final DisplayImageOptions options;
    private OnItemDelete itemDeleteListener;
    /**
     * When true, every tile shows its remove button; the value is fixed at construction and has no
     * setter.
     */
    private boolean enbleDelete;

    public ChildAdapter(final List<MediaData> items, final int mDisplay, final int mTotal,
                        boolean enbleDelete) {
        this.enbleDelete = enbleDelete;
        this.items = items;
        this.mDisplay = mDisplay;
        this.mTotal = mTotal;

        // The placeholder covers loading, empty URI and failure, so a recycled tile shows it
        // instead of its old image while loading. Images are cached in memory and on disk and
        // decoded with power-of-two downsampling to limit bitmap size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.content_placeholder)
                .showImageForEmptyUri(R.drawable.content_placeholder)
                .showImageOnFail(R.drawable.content_placeholder)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(parent, viewType, items);
    }

    /**
     * May be set at any time, because clicks read the field only when they happen. A listener set
     * after binding still gets clicks, and with no listener a click does nothing.
     */
    public void setItemDeleteListener(OnItemDelete itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bind(items, position, mDisplay, mTotal);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions get type 1 and odd positions type 0, so position 4 gives 1 and position 7
        // gives 0; onCreateViewHolder inflates the same layout for both.
        return position % 2 == 0 ? 1 : 0;
    }

    /**
     * Non-static so that bind can read the adapter's options, enbleDelete flag and delete
     * listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImageView;
        private final ImageView ivPlay;
        private final TextView textView;
        private final ImageView ivRemove;

        public ViewHolder(final ViewGroup parent, final int viewType, final List<MediaData> items) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_feed_media_item, parent, false));
            mImageView = (ImageView) itemView.findViewById(R.id.mImageView);
            ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
            textView = (TextView) itemView.findViewById(R.id.tvCount);
            ivRemove = (ImageView) itemView.findViewById(R.id.ivRemove);
        }

        public void bind(final List<MediaData> item, final int position, int mDisplay, int mTotal) {
            String imageUrl;
            // Paths without an http(s) scheme are treated as local files
            if (item.get(position).getImageUrl().contains("http") || item.get(position).getImageUrl().contains("https")) {
                imageUrl = item.get(position).getImageUrl();
            } else {
                imageUrl = "file:///" + item.get(position).getImageUrl();
            }
            // Visibility is set in both branches because the holder may be reused from a tile of
            // the other kind.
            if (item.get(position).isVideo())
                ivPlay.setVisibility(View.VISIBLE);
            else
                ivPlay.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(imageUrl, mImageView, options);
            // The count label is hidden on every bind.
            textView.setVisibility(View.GONE);

            if (enbleDelete)
                ivRemove.setVisibility(View.VISIBLE);
            else
                ivRemove.setVisibility(View.GONE);

            // The listener captures the position passed to this bind. At click time it reports
            // that position together with the element at that index in the adapter's list.
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDeleteListener != null) {
                        itemDeleteListener.onItemDelete(position, items.get(position));
                    }
                }
            });
        }
    }

    public interface OnItemDelete {
        void onItemDelete(int position, MediaData mediaData);
    }
}
