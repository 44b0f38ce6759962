/*
 * RecyclerView adapter for the strip of selected media: getItemViewType maps each AlbumFile to an
 * image, video or GIF row, and onCreateViewHolder inflates the matching holder. Each holder loads
 * its thumbnail through HEPicker's album loader, shows a layer over disabled items, and paints its
 * background with the toolbar color when its row equals selectedPosition. The item click listener
 * is handed to holders when they are created, so it must be set before rows exist. setAlbumFiles
 * and setSelectedPosition store their values without notifying the RecyclerView; the caller
 * refreshes it.
 */
package com.jallerel.album.app.album;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.HEPicker;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.impl.OnCheckedClickListener;
import com.jallerel.album.impl.OnItemClickListener;

import java.util.List;

/**
 * <p>Selected file list.</p>
 */
public class SelectedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private Widget mWidget;

    private List<AlbumFile> mAlbumFiles;

    private OnItemClickListener mAddPhotoClickListener;
    private OnItemClickListener mItemClickListener;
    private OnCheckedClickListener mCheckedClickListener;

    /**
     * Starts at 0, so the first row is highlighted until a position is set.
     */
    private int selectedPosition;

    public SelectedListAdapter(Context context, Widget widget) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mWidget = widget;
    }

    public void setAlbumFiles(List<AlbumFile> albumFiles) {
        // Stores the caller's list reference and does not notify the RecyclerView of the change.
        this.mAlbumFiles = albumFiles;
    }

    public void setAddClickListener(OnItemClickListener addPhotoClickListener) {
        this.mAddPhotoClickListener = addPhotoClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setCheckedClickListener(OnCheckedClickListener checkedClickListener) {
        this.mCheckedClickListener = checkedClickListener;
    }

    public void setSelectedPosition(int position) {
        // Takes effect only when rows are rebound, because no notify call is made here.
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // A list that was never set yields zero rows instead of throwing.
        return mAlbumFiles == null ? 0 : mAlbumFiles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a video or GIF to its row; any other media type renders as an image.
        AlbumFile albumFile = mAlbumFiles.get(position);
        switch (albumFile.getMediaType()) {
            case AlbumFile.TYPE_VIDEO: {
                return TYPE_VIDEO;
            }
            case AlbumFile.TYPE_GIF:
                return TYPE_GIF;
            default: {
                return TYPE_IMAGE;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Holders capture mItemClickListener at creation, so a later setItemClickListener does not
        // reach rows that already exist.
        MediaViewHolder viewHolder;
        switch (viewType) {
            case TYPE_IMAGE: {
                viewHolder = new ImageHolder(mContext,
                        mInflater.inflate(R.layout.album_item_selected_list_image, parent, false), mWidget, mItemClickListener);
                break;
            }
            case TYPE_VIDEO: {
                viewHolder = new VideoHolder(mContext,
                        mInflater.inflate(R.layout.album_item_selected_list_video, parent, false), mWidget, mItemClickListener);
                break;
            }
            case TYPE_GIF:
                viewHolder = new GifHolder(mContext,
                        mInflater.inflate(R.layout.album_item_selected_list_gif, parent, false), mWidget, mItemClickListener);
                break;
            default: {
                // getItemViewType returns only 2, 3 or 4; TYPE_BUTTON (1) has no case and would
                // land here.
                throw new AssertionError("This should not be the case.");
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder created in onCreateViewHolder extends
        // MediaViewHolder.
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        AlbumFile albumFile = mAlbumFiles.get(position);
        mediaHolder.setData(albumFile);

        // Exactly one row, the one at selectedPosition, gets the selected background; all others
        // get the normal color.
        if (selectedPosition == position){
            mediaHolder.setSelectedView();
        } else {
            mediaHolder.setUnSelectedView();
        }

    }

    /**
     * Image row: thumbnail, disabled layer and a background that marks selection.
     */
    private static class ImageHolder extends MediaViewHolder implements View.OnClickListener {
        private Context mContext;
        private Widget widget;
        private final OnItemClickListener mItemClickListener;

        private ImageView mIvImage;
        private FrameLayout mLayoutLayer;
        private RelativeLayout mrlImageBg;

        ImageHolder(Context context, View itemView, Widget widget, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;
            this.mContext = context;
            this.widget = widget;

            this.mIvImage = (ImageView) itemView.findViewById(R.id.iv_album_content_image);
            this.mLayoutLayer = (FrameLayout) itemView.findViewById(R.id.layout_layer);
            this.mrlImageBg = (RelativeLayout) itemView.findViewById(R.id.rlImageBg);

            itemView.setOnClickListener(this);
            // The layer gets a listener so it consumes taps, but onClick acts only for itemView,
            // so tapping a disabled item reports nothing.
            mLayoutLayer.setOnClickListener(this);
        }

        @Override
        public void setData(AlbumFile albumFile) {
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(mIvImage, albumFile.getPath());
            // The layer is shown when the item is disabled and removed from layout otherwise.
            mLayoutLayer.setVisibility(albumFile.isDisable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSelectedView(){
            // The selected row borrows the toolbar color from the widget.
            mrlImageBg.setBackgroundColor(widget.getToolBarColor());
        }

        @Override
        public void setUnSelectedView(){
            mrlImageBg.setBackgroundColor(mContext.getResources().getColor(R.color.albumSelectorNormal));
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) during layout changes; it is passed on
            // unchanged.
            if(v == itemView) mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Video row: the same binding and selection behavior as the image row, built on its own layout
     * with duration and text views.
     */
    private static class VideoHolder extends MediaViewHolder implements View.OnClickListener {
        private Context mContext;
        private Widget widget;
        private final OnItemClickListener mItemClickListener;

        private ImageView mIvImage;
        private TextView mTvDuration;
        private FrameLayout mLayoutLayer;
        private RelativeLayout mrlImageBg;
        private TextView tv;

        VideoHolder(Context context, View itemView, Widget widget, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;
            this.mContext = context;
            this.widget = widget;

            this.mIvImage = (ImageView) itemView.findViewById(R.id.iv_album_content_image);
            this.mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            this.mLayoutLayer = (FrameLayout) itemView.findViewById(R.id.layout_layer);
            this.mrlImageBg = (RelativeLayout) itemView.findViewById(R.id.rlImageBg);
            // Both text views are looked up, but setData fills neither.
            this.tv = (TextView) itemView.findViewById(R.id.tv);

            itemView.setOnClickListener(this);
            mLayoutLayer.setOnClickListener(this);
        }

        @Override
        public void setData(AlbumFile albumFile) {
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(mIvImage, albumFile.getPath());
            mLayoutLayer.setVisibility(albumFile.isDisable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSelectedView(){
            mrlImageBg.setBackgroundColor(widget.getToolBarColor());
        }

        @Override
        public void setUnSelectedView(){
            mrlImageBg.setBackgroundColor(mContext.getResources().getColor(R.color.albumSelectorNormal));
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
    /**
     * GIF row: the same behavior as the image row, built on the GIF layout.
     */
    private static class GifHolder extends MediaViewHolder implements View.OnClickListener {
        private Context mContext;
        private Widget widget;
        private final OnItemClickListener mItemClickListener;
        private ImageView mIvImage;
        private FrameLayout mLayoutLayer;
        private RelativeLayout mrlImageBg;

        GifHolder(Context context, View itemView, Widget widget, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;
            this.mContext = context;
            this.widget = widget;

            this.mIvImage = (ImageView) itemView.findViewById(R.id.iv_album_content_image);
            this.mLayoutLayer = (FrameLayout) itemView.findViewById(R.id.layout_layer);
            this.mrlImageBg = (RelativeLayout) itemView.findViewById(R.id.rlImageBg);
            itemView.setOnClickListener(this);
            mLayoutLayer.setOnClickListener(this);
        }

        @Override
        public void setData(AlbumFile albumFile) {
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(mIvImage, albumFile.getPath());
            mLayoutLayer.setVisibility(albumFile.isDisable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSelectedView(){
            mrlImageBg.setBackgroundColor(widget.getToolBarColor());
        }

        @Override
        public void setUnSelectedView(){
            mrlImageBg.setBackgroundColor(mContext.getResources().getColor(R.color.albumSelectorNormal));
        }

        @Override
        public void onClick(View v) {
            if(v == itemView) mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Common contract that lets onBindViewHolder bind any row without knowing its media type.
     */
    private static abstract class MediaViewHolder extends RecyclerView.ViewHolder {
        public MediaViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the row's views from one AlbumFile on each bind.
         */
        public abstract void setData(AlbumFile albumFile);

        public abstract void setSelectedView();

        public abstract void setUnSelectedView();
    }

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_BUTTON = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_GIF = 4;
}
