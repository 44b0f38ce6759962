/*
 * Lists upload entries in a RecyclerView. Each row shows the file name, a fixed size label, and
 * either a progress bar or a failed label with a close control, chosen by the entry's isIsuploaded
 * flag. Tapping close flips the entry back to the progress state, redraws that row and reports the
 * position with RETRY_VIEW to the registered OnItemClick.
 */
package com.jallerel.network.awss3fileupload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerel.network.R;
import com.jallerel.network.jsonmodels.SignedURLData;

import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.CustomViewHolder> {

    /**
     * Action code passed to OnItemClick when a failed row's close control is tapped.
     */
    public static int RETRY_VIEW = 43;
    private OnItemClick onItemClick;
    private ArrayList<SignedURLData> list;
    private Context activity;

    public FileAdapter(Context activity, ArrayList<SignedURLData> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.upload_dialog_list_item, viewGroup, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int i) {
        // Appending "" turns a null file name into the text "null" instead of passing null to
        // setText.
        customViewHolder.textView.setText(list.get(i).getFileName() + "");
        // The size label is the same fixed text for every row.
        customViewHolder.tvSize.setText("5 kb");
        customViewHolder.progressBar.invalidate();
        // mutate gives this bar its own drawable state, so changes to it do not spread to other
        // bars that share the same drawable.
        customViewHolder.progressBar.getProgressDrawable().mutate();
        customViewHolder.progressBar.setMax(100);
        customViewHolder.progressBar.setProgress(list.get(i).getProgrss());
        // true shows the progress bar with the entry's progress. false shows the failed and close
        // views and resets the bar to 0.
        if (list.get(i).isIsuploaded()) {
            customViewHolder.tvClose.setVisibility(View.GONE);
            customViewHolder.tvFailed.setVisibility(View.GONE);
            customViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.tvClose.setVisibility(View.VISIBLE);
            customViewHolder.tvFailed.setVisibility(View.VISIBLE);
            customViewHolder.progressBar.setVisibility(View.GONE);
            customViewHolder.progressBar.setProgress(0);
        }

        // A new listener is set on every bind and captures the bound position i. Nothing happens
        // until setOnItemClickListener has been called.
        customViewHolder.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    list.get(i).setIsuploaded(true);
                    // The flag is flipped and the row redrawn before the callback, so the row
                    // already shows the progress state when a retry starts.
                    notifyItemChanged(i);
                    onItemClick.onItemClick(i, RETRY_VIEW);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView textView, tvSize, tvFailed, tvClose;
        ProgressBar progressBar;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_file_name);
            tvSize = itemView.findViewById(R.id.tvSize);
            tvFailed = itemView.findViewById(R.id.tvFailed);
            tvClose = itemView.findViewById(R.id.tvClose);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
