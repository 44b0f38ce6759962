/*
 * Lists a content item's attachments as tappable labels with an attachment icon. A tap turns the
 * attachment path into an http or https address and opens it in the in-app PDF viewer when
 * Utilities.checkToShowPdfViewer accepts it. Otherwise it opens in JalleRel's web view browser,
 * which also receives isAttachmentShare. A missing path shows a toast instead.
 */
package com.cybenex.content.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.content.jsonmodels.ContentAttachment;
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity;

import java.util.ArrayList;

public class ContentAttachmentAdapter extends RecyclerView.Adapter<ContentAttachmentAdapter.ContentAttachmentViewHolder> {
    LayoutInflater inflater;
    ArrayList<ContentAttachment> contentAttachments;
    private Context context;
    /**
     * Passed unchanged to openWebViewBrowser; the PDF viewer path does not use it.
     */
    private boolean isAttachmentShare;

    public ContentAttachmentAdapter(Context context, ArrayList<ContentAttachment> attachments,boolean isAttachmentShare) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentAttachments = attachments;
        this.isAttachmentShare=isAttachmentShare;
    }

    @Override
    public ContentAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.content_attachment_row, parent, false);
        ContentAttachmentViewHolder holder = new ContentAttachmentViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ContentAttachmentViewHolder holder, final int position) {
        final ContentAttachment attachment = contentAttachments.get(position);
        Drawable leftDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_attachment);
        holder.tvAttachment.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        // With an empty label the text is not set, so the row keeps whatever text it already
        // shows.
        if (!TextUtils.isEmpty(attachment.getLabel())) {
            holder.tvAttachment.setText(attachment.getLabel());
        }
        holder.tvAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The path and label are read when the row is tapped, so changes made to the bound
                // item after binding still take effect.
                String url = attachment.getPath();
                String label = attachment.getLabel();
                if (url != null && url.length() > 0) {
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    if (Utilities.checkToShowPdfViewer(url)) {
                        PDFViewPagerActivity.StartACtivity(context, url, label);
                    } else {
                        // A null or empty label is sent as an empty string for the browser title.
                        JalleRel.openWebViewBrowser(context, url, TextUtils.isEmpty(label) ? "" : label, true,isAttachmentShare);
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.url_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contentAttachments.size();
    }

    class ContentAttachmentViewHolder extends RecyclerView.ViewHolder {
        TextView tvAttachment;

        public ContentAttachmentViewHolder(View itemView) {
            super(itemView);
            tvAttachment = (TextView) itemView.findViewById(R.id.tvAttachment);
        }
    }
}
