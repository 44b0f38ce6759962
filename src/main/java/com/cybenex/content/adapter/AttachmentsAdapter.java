/*
 * Lists picked documents, and each row shows the file's title, an editable label field and a
 * remove icon. Edits and removals are not applied to docFileList here: they are forwarded by
 * position to the hosting activity through AttachmentListener, so the list changes only when the
 * activity changes it. The label field's hint switches between R.string.label and
 * R.string.label_optional depending on focus and content.
 */
package com.cybenex.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.album.DocFile;
import com.cybenex.R;

import java.util.List;

public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<DocFile> docFileList;
    private Activity activity;
    private AttachmentListener attachmentListener;

    /**
     * The activity must implement AttachmentListener; otherwise the cast throws ClassCastException
     * and construction fails.
     */
    public AttachmentsAdapter(Activity activity, List<DocFile> docFileList) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.docFileList = docFileList;
        attachmentListener = (AttachmentListener) activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_attachment, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            holder.edAttachment.removeTextChangedListener(holder.labelWatcher);
            holder.tvAttachmentTitle.setText(docFileList.get(position).getTitle());
            holder.ivClose.setColorFilter(activity.getResources().getColor(R.color.text_gray), PorterDuff.Mode.SRC_IN);
            // A null or empty label clears the field, so a reused holder never keeps text from an
            // earlier bind.
            if (!TextUtils.isEmpty(docFileList.get(position).getLabel()))
                holder.edAttachment.setText(docFileList.get(position).getLabel());
            else
                holder.edAttachment.setText("");

            holder.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first fires afterTextChanged, so setDocumentLabel("", position)
                    // reaches the listener just before onRemove(position).
                    holder.edAttachment.getText().clear();
                    attachmentListener.onRemove(position);

                }
            });

            holder.edAttachment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // A focused field always shows R.string.label; when focus leaves, an empty
                    // field shows R.string.label_optional instead.
                    if (hasFocus) {
                        holder.tilAttachment.setHint(activity.getResources().getString(R.string.label));
                    } else {
                        if (holder.edAttachment.getText().toString().length() == 0)
                            holder.tilAttachment.setHint(activity.getResources().getString(R.string.label_optional));
                        else
                            holder.tilAttachment.setHint(activity.getResources().getString(R.string.label));
                    }
                }
            });

            holder.labelWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change made after binding reports the whole text and this row's
                    // bind-time position to the listener.
                    attachmentListener.setDocumentLabel(s.toString(), position);
                }
            };
            holder.edAttachment.addTextChangedListener(holder.labelWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return docFileList.size();
    }

    public interface AttachmentListener {
        void onRemove(int position);

        void setDocumentLabel(String label, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAttachmentTitle;
        private ImageView ivClose;
        private EditText edAttachment;
        private TextInputLayout tilAttachment;
        private TextWatcher labelWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAttachmentTitle = (TextView) itemView.findViewById(R.id.tvAttachmentTitle);
            ivClose = (ImageView) itemView.findViewById(R.id.ivClose);
            edAttachment = (EditText) itemView.findViewById(R.id.etAttachment);
            tilAttachment = (TextInputLayout) itemView.findViewById(R.id.tilAttachment);

        }
    }
}
