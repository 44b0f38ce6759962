/*
 * Shows a list of AudioFile entries in a RecyclerView, one row per file with its title, an "album
 * - artist" line and its duration as formatted by AlbumUtils. The owner hands in the list and a
 * click listener from outside, and the adapter keeps the list reference rather than a copy. Each
 * row's background follows the file's own checked flag. Checked rows get a color built from the
 * widget's toolbar color, and unchecked rows use albumPageLight. Taps on the row or on its play
 * icon go to the listener with the adapter position. Set the listener before rows are created,
 * because each holder keeps the listener it received at creation.
 */
package com.jallerel.album.app.album;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.album.AudioFile;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.impl.OnItemClickListener;
import com.jallerel.album.util.AlbumUtils;
import com.jallerel.album.util.ColorUtil;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Built once from the constructor's context and reused to inflate every row.
     */
    private final LayoutInflater mInflater;

    /**
     * Passed into each holder in onCreateViewHolder, so replacing it later does not reach holders
     * that already exist.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Kept by reference from setAudioFiles; null means no data and gives zero rows.
     */
    private List<AudioFile> audioFiles;
    private Context mContext;
    private Widget widget;

    public AudioAdapter(Context context, Widget widget) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.widget = widget;
    }

    /**
     * Only stores the list and does not refresh, so the caller must call notifyDataSetChanged
     * afterwards, as AudioView.notifyDataSetChanged does.
     */
    public void setAudioFiles(List<AudioFile> albumFiles) {
        this.audioFiles = albumFiles;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can be attached before any data arrives.
        return audioFiles == null ? 0 : audioFiles.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so every row inflates the audio row layout.
        return new ImageHolder(mInflater.inflate(R.layout.album_item_content_audio, parent, false), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AudioFile audioFile = audioFiles.get(position);
        ((ImageHolder) holder).tvTitle.setText("" + audioFile.getmTitle());
        ((ImageHolder) holder).tvSize.setText(audioFile.getmAlbum()+ " - " + audioFile.getmArtist());
        ((ImageHolder) holder).tvDate.setText(AlbumUtils.convertDuration(audioFile.getmDuration()));
        // Both branches set the background because holders are recycled; without the else, a
        // reused row would keep the checked color of an earlier file.
        if (audioFile.isChecked()) {
            String value = String.format("#1A%06X", (0xFFFFFF & widget.getToolBarColor()));
            ((ImageHolder) holder).rlRoot.setBackgroundColor(Color.parseColor(ColorUtil.getTransparentColor("1A", widget.getToolBarColor())));
        } else {
            ((ImageHolder) holder).rlRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.albumPageLight));
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView tvTitle;
        private TextView tvSize;
        private TextView tvDate;
        private RelativeLayout rlRoot;
        private ImageView ivPlay;


        /**
         * Item click event.
         */
        private OnItemClickListener mItemClickListener;


        /**
         * The play icon and the whole row both register this holder, so one onClick handles both
         * targets.
         */
        ImageHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSize = itemView.findViewById(R.id.tvSize);

            tvDate = itemView.findViewById(R.id.tvDate);
            rlRoot = itemView.findViewById(R.id.rlRoot);
            ivPlay = itemView.findViewById(R.id.ivPlay);

            ivPlay.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Both branches make the same call; the listener tells the play icon from the row by
            // the clicked view's id. During removal animations getAdapterPosition can return
            // RecyclerView.NO_POSITION.
            if (v==ivPlay){
                this.mItemClickListener.onItemClick(v, getAdapterPosition());
            }else if (v == itemView) {
                this.mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
