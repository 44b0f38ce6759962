/*
 * Shows a list of DocFile entries in a RecyclerView, one row per document with its title,
 * formatted size, formatted date and an icon. When a file has no icon resource (0), a bitmap is
 * loaded from its path through the album loader set in HEPicker's config; otherwise the resource
 * is shown. Checked rows get a color built from the widget's toolbar color, and unchecked rows use
 * albumPageLight. The list and listener are set from outside, and only taps on the whole row reach
 * the listener.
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

import com.jallerel.album.DocFile;
import com.jallerel.album.HEPicker;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.impl.OnItemClickListener;
import com.jallerel.album.util.AlbumUtils;
import com.jallerel.album.util.ColorUtil;

import java.util.List;

public class DocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final LayoutInflater mInflater;

    private OnItemClickListener mItemClickListener;

    /**
     * Kept by reference from setDocFiles; null gives zero rows.
     */
    private List<DocFile> docFiles;
    private Context mContext;
    private Widget widget;

    public DocAdapter(Context context, Widget widget) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.widget = widget;
    }

    /**
     * Only stores the list; the caller must call notifyDataSetChanged afterwards.
     */
    public void setDocFiles(List<DocFile> docFiles) {
        this.docFiles = docFiles;
    }

    /**
     * Must be set before rows are created, since each holder keeps the listener it is given.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return docFiles == null ? 0 : docFiles.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so every row uses the document row layout.
        return new ImageHolder(mInflater.inflate(R.layout.album_item_content_docs, parent, false), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DocFile docFile = docFiles.get(position);
        ((ImageHolder) holder).tvTitle.setText("" + docFile.getTitle());
        ((ImageHolder) holder).tvSize.setText(AlbumUtils.convertSize(docFile.getSize()));
        ((ImageHolder) holder).tvDate.setText(AlbumUtils.convertDate(docFile.getDate()));
        // Both branches set the icon, so a recycled row never keeps the image of the file it
        // showed before.
        if(docFile.getIcon()==0){
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(((ImageHolder) holder).ivIcon,docFile.getPath());
        }else{
            ((ImageHolder) holder).ivIcon.setImageResource(docFile.getIcon());
        }
        // Both branches set the background so recycled rows do not keep an earlier checked color.
        if (docFile.isChecked()) {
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
        private ImageView ivIcon;


        /**
         * Item click event.
         */
        private OnItemClickListener mItemClickListener;


        ImageHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSize = itemView.findViewById(R.id.tvSize);
            tvDate = itemView.findViewById(R.id.tvDate);
            rlRoot = itemView.findViewById(R.id.rlRoot);
            // The icon is the view with id ivPlay in the document row layout.
            ivIcon = itemView.findViewById(R.id.ivPlay);

            // Only the row view registers a listener, so the icon has no separate click action.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Only itemView is registered, so this branch handles every tap and passes the current
            // adapter position.
            if (v == itemView) {
                this.mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
