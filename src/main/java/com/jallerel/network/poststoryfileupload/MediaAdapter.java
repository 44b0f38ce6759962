/*
 * Shows a list of picked media in a RecyclerView, with one of three row layouts chosen from each
 * file's media type. The caller supplies the list, the click listeners and the selected position
 * through setters, none of which calls a notify method. Each holder loads the file's bitmap from
 * its path through HEPicker's configured album loader and shows an overlay when the file is
 * disabled. A tap on the row itself goes to the item click listener with the adapter position.
 */
package com.jallerel.network.poststoryfileupload;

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
import com.jallerel.album.impl.OnCheckedClickListener;
import com.jallerel.album.impl.OnItemClickListener;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BUTTON = 1;
    /**
     * View type codes of this adapter, separate from AlbumFile's media type constants;
     * getItemViewType maps one to the other.
     */
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_GIF = 4;


    private final LayoutInflater mInflater;
    private final Context mContext;

    private OnItemClickListener mAddPhotoClickListener;
    private OnItemClickListener mItemClickListener;
    private OnCheckedClickListener mCheckedClickListener;

    /**
     * Held by reference and null until set.
     */
    private List<AlbumFile> mAlbumFiles;
    /**
     * Starts at 0, so the first row counts as selected until the caller sets a position.
     */
    private int selectedPosition;

    public MediaAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself, not a copy; changes to it show once the adapter is
     * refreshed.
     */
    public void setAlbumFiles(List<AlbumFile> albumFiles) {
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

    /**
     * Compared in onBindViewHolder, so only rows bound after this call reflect the new value.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so the get calls in the other methods are not reached before a
        // list is set.
        return mAlbumFiles == null ? 0 : mAlbumFiles.size();
    }

    @Override
    public int getItemViewType(int position) {
        AlbumFile albumFile = mAlbumFiles.get(position);
        int viewType;
        // Media type 2 is a video, 3 a gif; everything else is shown as an image
        switch (albumFile.getMediaType()) {
            case AlbumFile.TYPE_VIDEO: {
                viewType = TYPE_VIDEO;
                break;
            }
            case AlbumFile.TYPE_GIF: {
                viewType = TYPE_GIF;
                break;
            }
            default: {
                viewType = TYPE_IMAGE;
                break;
            }
        }
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_IMAGE: {
                return new ImageHolder(mContext, mInflater.inflate(R.layout.album_item_selected_list_image, parent, false), mItemClickListener);
            }
            case TYPE_VIDEO: {
                return new VideoHolder(mContext, mInflater.inflate(R.layout.album_item_selected_list_video, parent, false), mItemClickListener);
            }
            case TYPE_GIF: {
                return new GifHolder(mContext, mInflater.inflate(R.layout.album_item_selected_list_gif, parent, false), mItemClickListener);
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder created above extends MediaViewHolder.
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        AlbumFile albumFile = mAlbumFiles.get(position);

        mediaHolder.setData(albumFile);

        // setSelectedView leaves the view as it is in every holder here, so only the unselected
        // rows are restyled, with the normal selector color.
        if (selectedPosition == position) {
            mediaHolder.setSelectedView();
        } else {
            mediaHolder.setUnSelectedView();
        }
    }

    /**
     * Common base that lets onBindViewHolder bind any row without knowing its type.
     */
    private static abstract class MediaViewHolder extends RecyclerView.ViewHolder {

        public MediaViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(AlbumFile albumFile);

        public abstract void setSelectedView();

        public abstract void setUnSelectedView();
    }

    private static class ImageHolder extends MediaViewHolder implements View.OnClickListener {
        private final OnItemClickListener mItemClickListener;
        private Context mContext;
        private ImageView mIvImage;
        private FrameLayout mLayoutLayer;
        private RelativeLayout mrlImageBg;

        ImageHolder(Context context, View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;
            mContext = context;
            // The image layout must contain these ids; the gif and video layouts use the same
            // ones.
            mIvImage = itemView.findViewById(R.id.iv_album_content_image);
            mLayoutLayer = itemView.findViewById(R.id.layout_layer);
            mrlImageBg = itemView.findViewById(R.id.rlImageBg);

            itemView.setOnClickListener(this);
            // The overlay gets the same listener, but onClick forwards only taps on the row. While
            // the overlay is visible over a disabled file, it takes the taps and nothing is
            // reported.
            mLayoutLayer.setOnClickListener(this);
        }

        @Override
        public void setData(AlbumFile albumFile) {
            // The album loader configured in HEPicker loads the bitmap from the file's path into
            // the row's image.
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(mIvImage, albumFile.getPath());
            mLayoutLayer.setVisibility(albumFile.isDisable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSelectedView() {
        }

        @Override
        public void setUnSelectedView() {
            mrlImageBg.setBackgroundColor(mContext.getResources().getColor(R.color.albumSelectorNormal));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed or
            // rebound.
            if (v == itemView)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Same binding and click rules as ImageHolder, inflated from the gif row layout.
     */
    private static class GifHolder extends MediaViewHolder implements View.OnClickListener {
        private final OnItemClickListener mItemClickListener;
        private Context mContext;
        private ImageView mIvImage;
        private FrameLayout mLayoutLayer;
        private RelativeLayout mrlImageBg;

        GifHolder(Context context, View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;
            mContext = context;
            mIvImage = itemView.findViewById(R.id.iv_album_content_image);
            mLayoutLayer = itemView.findViewById(R.id.layout_layer);
            mrlImageBg = itemView.findViewById(R.id.rlImageBg);

            itemView.setOnClickListener(this);
            mLayoutLayer.setOnClickListener(this);
        }

        @Override
        public void setData(AlbumFile albumFile) {
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(mIvImage, albumFile.getPath());
            mLayoutLayer.setVisibility(albumFile.isDisable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSelectedView() {
        }

        @Override
        public void setUnSelectedView() {
            mrlImageBg.setBackgroundColor(mContext.getResources().getColor(R.color.albumSelectorNormal));
        }

        @Override
        public void onClick(View v) {
            if (v == itemView)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Same binding and click rules as ImageHolder. It also finds the duration and tv views, which
     * setData leaves untouched.
     */
    private static class VideoHolder extends MediaViewHolder implements View.OnClickListener {
        private final OnItemClickListener mItemClickListener;
        private Context mContext;
        private ImageView mIvImage;
        private TextView mTvDuration;
        private FrameLayout mLayoutLayer;
        private RelativeLayout mrlImageBg;
        private TextView tv;

        VideoHolder(Context context, View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;
            mContext = context;
            mIvImage = itemView.findViewById(R.id.iv_album_content_image);
            mTvDuration = itemView.findViewById(R.id.tv_duration);
            mLayoutLayer = itemView.findViewById(R.id.layout_layer);
            mrlImageBg = itemView.findViewById(R.id.rlImageBg);
            tv = itemView.findViewById(R.id.tv);

            itemView.setOnClickListener(this);
            mLayoutLayer.setOnClickListener(this);
        }

        @Override
        public void setData(AlbumFile albumFile) {
            // The video is loaded from its own path; what appears for it depends on the configured
            // album loader.
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(mIvImage, albumFile.getPath());

            mLayoutLayer.setVisibility(albumFile.isDisable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSelectedView() {
        }

        @Override
        public void setUnSelectedView() {
            mrlImageBg.setBackgroundColor(mContext.getResources().getColor(R.color.albumSelectorNormal));
        }

        @Override
        public void onClick(View v) {
            if (v == itemView)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }


}
