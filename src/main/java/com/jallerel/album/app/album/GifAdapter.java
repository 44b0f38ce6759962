/*
 * Binds a list of AlbumFile items to grid cells. Each cell shows a thumbnail through the
 * configured album loader and, for checked files, a bordered overlay with the selection number in
 * the widget's toolbar color. Cell clicks are forwarded with their adapter position to the
 * OnItemClickListener. The list is kept by reference, so the owner changes it in place and then
 * notifies the adapter.
 */
package com.jallerel.album.app.album;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.HEPicker;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.impl.OnItemClickListener;

import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Each holder copies this listener when it is created, so it must be set before the first
     * cells are inflated.
     */
    private OnItemClickListener mItemClickListener;

    private List<AlbumFile> albumFiles;
    private Context mContext;
    private Widget widget;

    public GifAdapter(Context context, Widget widget) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.widget = widget;
    }

    public void setAlbumFiles(List<AlbumFile> albumFiles) {
        this.albumFiles = albumFiles;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return albumFiles == null ? 0 : albumFiles.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(mInflater.inflate(R.layout.album_item_content_gif, parent, false), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumFile albumFile = albumFiles.get(position);

        // The selection overlay's background must be a GradientDrawable; its stroke is set to 4
        // pixels in the toolbar color on every bind.
        GradientDrawable myGrad = (GradientDrawable)((ImageHolder) holder).rlSelectedView.getBackground();
        myGrad.setStroke(4, widget.getToolBarColor());
        ((ImageHolder) holder).tv.setBackgroundColor(widget.getToolBarColor());

        // To select.
        if (albumFile.isChecked() && albumFile.getNum() > 0) {
            ((ImageHolder) holder).rlSelectedView.setVisibility(View.VISIBLE);
            ((ImageHolder) holder).tv.setText(""+albumFile.getNum());
        } else ((ImageHolder) holder).rlSelectedView.setVisibility(View.GONE);

        // Picture.
        HEPicker.getAlbumConfig().getAlbumLoader().load(((ImageHolder) holder).ivIcon, albumFile.getOriginalPath());
    }

    /**
     * Caches the cell's views and turns a click on the whole cell into a position-based callback.
     */
    private static class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivIcon;
        private RelativeLayout rlSelectedView;
        private TextView tv;

        private OnItemClickListener mItemClickListener;

        ImageHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;

            this.rlSelectedView = (RelativeLayout) itemView.findViewById(R.id.rlSelectedView);
            this.ivIcon = (ImageView) itemView.findViewById(R.id.iv_album_content_image);

            this.tv = (TextView) itemView.findViewById(R.id.tv);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens rather than when the cell is bound, so
            // it stays correct after items move.
            if (v == itemView) mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
