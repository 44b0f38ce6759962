/*
 * Shows album media in a RecyclerView grid, optionally led by a camera button at adapter position
 * 0, so every media position is shifted by one when hasCamera is true. The caller hands in the
 * list with setAlbumFiles and sets the listeners before views are created, because
 * onCreateViewHolder passes the listener fields into each holder at that moment. getItemViewType
 * picks a holder per item from its media type, and onBindViewHolder fills it with the thumbnail,
 * the disabled layer and a selection number badge. Taps on media rows and on their disabled layer
 * are turned into list indexes, not adapter positions, before they reach the listeners.
 */
package com.jallerel.album.app.album;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import com.jallerel.album.util.AlbumUtils;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any other value ends in an AssertionError.
     */
    private static final int TYPE_BUTTON = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_GIF = 4;

    /**
     * When true, one extra leading item is counted, and every list index equals the adapter
     * position minus one.
     */
    private final boolean hasCamera;
    private final LayoutInflater mInflater;
    private final Widget mWidget;
    private final int mChoiceMode;

    /**
     * Kept by reference and read on every count, type and bind call.
     */
    private List<AlbumFile> mAlbumFiles;
    private OnItemClickListener mAddPhotoClickListener;
    private OnItemClickListener mItemClickListener;
    private OnCheckedClickListener mCheckedClickListener;

    public AlbumAdapter(Context context, boolean hasCamera, int choiceMode, Widget widget) {
        this.mInflater = LayoutInflater.from(context);
        this.hasCamera = hasCamera;
        this.mChoiceMode = choiceMode;
        this.mWidget = widget;
    }

    /**
     * Stores the list without any notify call, so the caller has to refresh the adapter itself.
     */
    public void setAlbumFiles(List<AlbumFile> albumFiles) {
        this.mAlbumFiles = albumFiles;
    }

    /**
     * Reaches only the camera button holder, which keeps the value it got at creation, so this
     * must be set before that holder is created.
     */
    public void setAddClickListener(OnItemClickListener addPhotoClickListener) {
        this.mAddPhotoClickListener = addPhotoClickListener;
    }

    /**
     * Passed into each media holder at creation; a later call does not reach holders that already
     * exist.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Read from this field at bind time, so unlike the item listener a later change reaches rows
     * on their next bind.
     */
    public void setCheckedClickListener(OnCheckedClickListener checkedClickListener) {
        this.mCheckedClickListener = checkedClickListener;
    }

    @Override
    public int getItemCount() {
        // Example: with hasCamera true and 5 files this gives 6; a null list yields just the
        // button, or 0 without a camera.
        int itemCount = hasCamera ? 1 : 0;
        if (mAlbumFiles != null) itemCount += mAlbumFiles.size();
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0: {
                if (hasCamera) return TYPE_BUTTON;
                // Without a camera button, position 0 is a regular media item.
            }
            default: {
                // Example: with the camera at 0, position 4 reads list index 3.
                int realPosition = hasCamera ? position - 1 : position;

                AlbumFile albumFile = mAlbumFiles.get(realPosition);
                // Media type 2 maps to the video row, 3 to the gif row, and any other value to the
                // image row.
                switch (albumFile.getMediaType()) {
                    case AlbumFile.TYPE_VIDEO: {
                        return TYPE_VIDEO;
                    }
                    case AlbumFile.TYPE_GIF: {
                        return TYPE_GIF;
                    }
                    default: {
                        return TYPE_IMAGE;
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;

        // Each media holder receives the current listener fields and widget, and keeps them for
        // its lifetime.
        switch (viewType) {
            case TYPE_BUTTON: {
                holder = new ButtonViewHolder(mInflater.inflate(R.layout.album_item_content_button, parent, false),
                        mAddPhotoClickListener);
                break;
            }
            case TYPE_IMAGE: {
                holder = new ImageHolder(mInflater.inflate(R.layout.album_item_content_image, parent, false),
                        hasCamera,
                        mItemClickListener, mWidget, mCheckedClickListener);
                break;
            }
            case TYPE_VIDEO: {
                holder = new VideoHolder(mInflater.inflate(R.layout.album_item_content_video, parent, false), hasCamera,
                        mItemClickListener, mWidget, mCheckedClickListener);
                break;
            }
            case TYPE_GIF: {
                holder = new GifHolder(mInflater.inflate(R.layout.album_item_content_gif, parent, false), hasCamera,
                        mItemClickListener, mWidget, mCheckedClickListener);
                break;
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int pos) {
        // The type is recomputed from the position rather than read from the holder, so it follows
        // the list as it is now.
        final int viewType = getItemViewType(pos);

        switch (viewType) {
            case TYPE_BUTTON: {
                // ButtonViewHolder handles its own click.
                break;
            }
            case TYPE_IMAGE:
            case TYPE_VIDEO:
            case TYPE_GIF: {
                MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;

                int cameraOffset = hasCamera ? 1 : 0;
                // The list index is the holder's adapter position less the camera offset; example:
                // with a camera, adapter position 3 is list index 2.
                final int position = holder.getAdapterPosition() - cameraOffset;
                AlbumFile albumFile = mAlbumFiles.get(position);
                mediaViewHolder.setData(albumFile);

                // The badge appears only for checked items whose number is above zero; a checked
                // item with number 0 shows no badge.
                if (mAlbumFiles.get(position).isChecked() && mAlbumFiles.get(position).getNum() > 0) {
                    mediaViewHolder.setNumber(mAlbumFiles.get(position).getNum());
                } else {
                    mediaViewHolder.hideNumber();
                }
                // This replaces the listener the holder set on itemView in its constructor, so a
                // tap on the row body goes to the checked-click listener with both the adapter
                // position and the list index, while taps on the disabled layer still reach the
                // holder's own handler.
                mediaViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCheckedClickListener.onCheckedClick(pos, position);
                    }
                });
                break;
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
    }

    /**
     * Common shape of the image, video and gif rows, so onBindViewHolder can fill any of them
     * after a single cast.
     */
    private abstract static class MediaViewHolder extends RecyclerView.ViewHolder {

        public MediaViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(AlbumFile albumFile);

        public abstract void setNumber(int number);

        public abstract void hideNumber();
    }

    /**
     * Row for still images: a thumbnail loaded from the original path, a disabled overlay layer
     * and a selection badge tinted with the widget's toolbar color.
     */
    private static class ImageHolder extends MediaViewHolder implements View.OnClickListener {

        private final boolean hasCamera;
        private final OnItemClickListener mItemClickListener;
        private final OnCheckedClickListener mCheckedClickListener;

        private ImageView mIvImage;
        private FrameLayout mLayoutLayer;
        private RelativeLayout rlSelectedView;
        private TextView tv;

        ImageHolder(View itemView, boolean hasCamera, OnItemClickListener itemClickListener,
                    Widget widget, OnCheckedClickListener checkedClickListener) {
            super(itemView);
            this.hasCamera = hasCamera;
            this.mItemClickListener = itemClickListener;
            this.mCheckedClickListener = checkedClickListener;

            this.mIvImage = (ImageView) itemView.findViewById(R.id.iv_album_content_image);
            this.mLayoutLayer = (FrameLayout) itemView.findViewById(R.id.layout_layer);
            this.rlSelectedView = (RelativeLayout) itemView.findViewById(R.id.rlSelectedView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            // The cast requires the selection frame's background to be a GradientDrawable; the
            // frame gets a 4 pixel stroke and the number label a fill, both in the toolbar color.
            GradientDrawable drawable = (GradientDrawable) rlSelectedView.getBackground();
            drawable.setStroke(4, widget.getToolBarColor());
            tv.setBackgroundColor(widget.getToolBarColor());

            // The row and the disabled layer share one handler, which tells them apart by identity
            // in onClick.
            itemView.setOnClickListener(this);
            mLayoutLayer.setOnClickListener(this);
        }

        @Override
        public void setData(AlbumFile albumFile) {
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(mIvImage, albumFile.getOriginalPath());
            // The layer is shown only for disabled files, where it sits over the thumbnail and
            // takes its taps.
            mLayoutLayer.setVisibility(albumFile.isDisable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setNumber(int number) {
            rlSelectedView.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the int into its decimal text, so 2 becomes
            // "2".
            tv.setText(number + "");
        }

        @Override
        public void hideNumber() {
            rlSelectedView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                // cameraOffset is 1 with a camera and 0 without, so adapter position 3 reports
                // index 2 when the camera is shown.
                int cameraOffset = !hasCamera ? 0 : 1;
                mItemClickListener.onItemClick(v, getAdapterPosition() - cameraOffset);
            } else {
                if (v == mLayoutLayer) {
                    int cameraOffset = !hasCamera ? 0 : 1;
                    mItemClickListener.onItemClick(v, getAdapterPosition() - cameraOffset);
                }
            }
        }
    }

    /**
     * Row for videos: the same badge and disabled layer as the image row, plus a duration label.
     */
    private static class VideoHolder extends MediaViewHolder implements View.OnClickListener {

        private final boolean hasCamera;
        private final OnItemClickListener mItemClickListener;
        private final OnCheckedClickListener mCheckedClickListener;

        private ImageView mIvImage;
        private TextView mTvDuration;
        private FrameLayout mLayoutLayer;
        private RelativeLayout rlSelectedView;
        private TextView tv;

        VideoHolder(View itemView, boolean hasCamera, OnItemClickListener itemClickListener,
                    Widget widget, OnCheckedClickListener checkedClickListener) {
            super(itemView);
            this.hasCamera = hasCamera;
            this.mItemClickListener = itemClickListener;
            this.mCheckedClickListener = checkedClickListener;

            this.mIvImage = (ImageView) itemView.findViewById(R.id.iv_album_content_image);
            this.mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            this.mLayoutLayer = (FrameLayout) itemView.findViewById(R.id.layout_layer);
            this.rlSelectedView = (RelativeLayout) itemView.findViewById(R.id.rlSelectedView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            GradientDrawable drawable = (GradientDrawable) rlSelectedView.getBackground();
            drawable.setStroke(4, widget.getToolBarColor());
            tv.setBackgroundColor(widget.getToolBarColor());

            itemView.setOnClickListener(this);
            mLayoutLayer.setOnClickListener(this);
        }

        @Override
        public void setData(AlbumFile albumFile) {
            // Unlike the image and gif rows, the thumbnail loads from getPath rather than
            // getOriginalPath, and the duration text comes from AlbumUtils.convertDuration applied
            // to getOriginalDuration.
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(mIvImage, albumFile.getPath());
            mTvDuration.setText(AlbumUtils.convertDuration(albumFile.getOriginalDuration()));
            mLayoutLayer.setVisibility(albumFile.isDisable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setNumber(int number) {
            rlSelectedView.setVisibility(View.VISIBLE);
            tv.setText(number + "");
        }

        @Override
        public void hideNumber() {
            rlSelectedView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                int cameraOffset = !hasCamera ? 0 : 1;
                mItemClickListener.onItemClick(v, getAdapterPosition() - cameraOffset);
            } else {
                if (v == mLayoutLayer && mItemClickListener != null) {
                    int cameraOffset = !hasCamera ? 0 : 1;
                    mItemClickListener.onItemClick(v, getAdapterPosition() - cameraOffset);
                }
            }
        }
    }

    /**
     * Row for gif files, built and clicked like the image row and loading its thumbnail from the
     * original path.
     */
    private static class GifHolder extends MediaViewHolder implements View.OnClickListener {

        private final boolean hasCamera;
        private final OnItemClickListener mItemClickListener;
        private final OnCheckedClickListener mCheckedClickListener;

        private ImageView mIvImage;
        private FrameLayout mLayoutLayer;
        private RelativeLayout rlSelectedView;
        private TextView tv;

        GifHolder(View itemView, boolean hasCamera, OnItemClickListener itemClickListener,
                  Widget widget, OnCheckedClickListener checkedClickListener) {
            super(itemView);
            this.hasCamera = hasCamera;
            this.mItemClickListener = itemClickListener;
            this.mCheckedClickListener = checkedClickListener;

            this.mIvImage = (ImageView) itemView.findViewById(R.id.iv_album_content_image);
            this.mLayoutLayer = (FrameLayout) itemView.findViewById(R.id.layout_layer);
            this.rlSelectedView = (RelativeLayout) itemView.findViewById(R.id.rlSelectedView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            GradientDrawable drawable = (GradientDrawable) rlSelectedView.getBackground();
            drawable.setStroke(4, widget.getToolBarColor());
            tv.setBackgroundColor(widget.getToolBarColor());


            itemView.setOnClickListener(this);
            mLayoutLayer.setOnClickListener(this);
        }

        @Override
        public void setData(AlbumFile albumFile) {
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(mIvImage, albumFile.getOriginalPath());
            mLayoutLayer.setVisibility(albumFile.isDisable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setNumber(int number) {
            rlSelectedView.setVisibility(View.VISIBLE);
            tv.setText(number + "");
        }

        @Override
        public void hideNumber() {
            rlSelectedView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                int cameraOffset = !hasCamera ? 0 : 1;
                mItemClickListener.onItemClick(v, getAdapterPosition() - cameraOffset);
            } else {
                if (v == mLayoutLayer) {
                    int cameraOffset = !hasCamera ? 0 : 1;
                    mItemClickListener.onItemClick(v, getAdapterPosition() - cameraOffset);
                }
            }
        }
    }

    /**
     * Camera button row; it always reports position 0 to the add listener, and does nothing if no
     * listener was set when it was created.
     */
    private static class ButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final OnItemClickListener mItemClickListener;

        ButtonViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null && v == itemView)
                mItemClickListener.onItemClick(v, 0);
        }
    }
}
