/*
 * Binds media items to RecyclerView rows, loading each thumbnail with Glide, showing a play icon
 * for videos and showing a remove icon unless isPosted is set. Row taps and remove taps go to a
 * single OnItemClickListener along with the bound position, so the owner must set that listener
 * before the user can tap anything.
 */
package com.jallerel.network.dragtodismiss;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jallerel.network.R;

import java.util.List;

public class DragToDismissListAdapter extends RecyclerView.Adapter<DragToDismissListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Activity activity;
    private List<MediaData> mediaDatas;
    private DragToDismissListAdapter.OnItemClickListener onItemClickListener;
    private boolean isPosted;

    public DragToDismissListAdapter(Activity activity, List<MediaData> feedItems, boolean isPosted) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is stored as the same object, not copied, so the item count and bound
        // rows follow whatever that list holds.
        this.mediaDatas = feedItems;
        this.isPosted = isPosted;
    }


    @Override
    public DragToDismissListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_media_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only ever reused for the same
        // position and each position inflates its own row.
        return position;
    }

    @Override
    public void onBindViewHolder(DragToDismissListAdapter.ViewHolder holder, final int position) {
        holder.bind(mediaDatas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onMediaClick(mediaDatas.get(position), position);
            }
        });
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onMediaRemove(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mediaDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImageView;

        private final ImageView ivPlay;
        private ImageView ivRemove;

        private ImageView ivEdit;


        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.mImageView);
            ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
            ivRemove = (ImageView) itemView.findViewById(R.id.ivRemove);
            ivEdit = (ImageView) itemView.findViewById(R.id.ivEdit);
        }

        public void bind(MediaData item) {
            // A null URL leaves the row untouched: no image is loaded, and the play and remove
            // icons keep whatever visibility they already had.
            if (item.getImageUrl() != null) {
                // Local paths are loaded as file URIs
                String url;
                if (item.getImageUrl().contains("http") || item.getImageUrl().contains("https")) {
                    url = item.getImageUrl();
                } else {
                    url = "file:///" + item.getImageUrl();
                }
                if (item.isVideo()) {
                    ivPlay.setVisibility(View.VISIBLE);
                } else {
                    ivPlay.setVisibility(View.GONE);
                }

                if (isPosted) {
                    ivRemove.setVisibility(View.GONE);
                } else {
                    ivRemove.setVisibility(View.VISIBLE);
                }

                // thumbnail(0.1f) first shows a tenth-size version while the full image loads, and
                // dontTransform skips Glide's resizing transformations.
                Glide.with(activity)
                        .load(url)
                        .thumbnail(0.1f)
                        .dontTransform().into(mImageView);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    /**
     * onMediaRemove fires only from the remove icon, which bind shows only when isPosted is false.
     */
    public interface OnItemClickListener {
        void onMediaClick(MediaData mediaData, int position);

        void onMediaRemove(int position);
    }
}
