/*
 * Shows each ContentAttachment as a row with an attachment icon, its label and a circular progress
 * bar, and hands row clicks to the OnItemClick it was given. The constructor keeps the caller's
 * list itself, so a caller that changes an item's progress and then notifies the adapter sees the
 * new value on the next bind.
 */
package com.jallerel.network.downloadmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerel.network.R;

import java.util.ArrayList;

public class Content_Attachment_Adapter extends RecyclerView.Adapter<Content_Attachment_Adapter.ContentAttachmentViewHolder> {

    ArrayList<ContentAttachment> contentAttachments;
    LayoutInflater inflater;
    private OnItemClick onItemClick;
    private Context context;

    public Content_Attachment_Adapter(Context context, ArrayList<ContentAttachment> feedItems, OnItemClick onItemClick) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentAttachments = feedItems;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ContentAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.attachment_row, parent, false);
        ContentAttachmentViewHolder holder = new ContentAttachmentViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder created for one row is only rebound to
        // that same row.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final ContentAttachmentViewHolder holder, final int position) {

        final ContentAttachment contentItem = contentAttachments.get(position);

        Drawable leftDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_attachment);
        holder.tvAttachment.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);

        // Progress comes straight from the item; DownloadActivity's progress callback sets it and
        // calls notifyItemChanged to rebind the row.
        holder.progressBar.setProgress(contentItem.getProgress());

        // A null or empty label leaves the text the view already shows.
        if (!TextUtils.isEmpty(contentItem.getLabel())) {
            holder.tvAttachment.setText(contentItem.getLabel());
        }

        holder.tvAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time together with the item's path.
                onItemClick.itemClick(position, contentItem.getPath());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; items added to it show up only after the adapter is notified.
        return contentAttachments.size();
    }


    class ContentAttachmentViewHolder extends RecyclerView.ViewHolder {

        TextView tvAttachment;
        ProgressBar progressBar;

        public ContentAttachmentViewHolder(View itemView) {
            super(itemView);
            tvAttachment = itemView.findViewById(R.id.tvAttachment);
            progressBar = itemView.findViewById(R.id.circularProgressbar);
        }
    }
}
