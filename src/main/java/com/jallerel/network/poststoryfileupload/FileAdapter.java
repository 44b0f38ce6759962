/*
 * Binds a list of AlbumFile entries to rows that show the path, a size label, and either a
 * progress bar or failed/close views, chosen by each file's uploaded flag. It keeps the caller's
 * list itself, so edits to that list need a notify call before they show.
 */
package com.jallerel.network.poststoryfileupload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerel.album.AlbumFile;
import com.jallerel.network.R;

import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.CustomViewHolder>
{

    private Context activity;
    private ArrayList<AlbumFile> list;
    /**
     * Code handed to OnItemClick together with the position when the close control is tapped.
     */
    public static int RETRY_VIEW =43;
    private OnItemClick onItemClick;

    public FileAdapter(Context activity, ArrayList<AlbumFile> list)
    {
        this.activity = activity;
        this.list = list;
    }


    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.upload_dialog_list_item, viewGroup, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position)
    {
        // String concatenation turns a null path into the text "null" rather than throwing.
        holder.textView.setText("" + list.get(position).getPath());
        holder.tvSize.setText("5 kb");
        holder.progressBar.invalidate();
        // mutate gives this bar its own drawable state, so changes to it are not shared with other
        // bars using the same drawable.
        holder.progressBar.getProgressDrawable().mutate();
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(list.get(position).getProgrss());

        // An uploaded file shows its progress bar; otherwise the failed and close views show and
        // progress resets to 0, so a recycled holder cannot keep an earlier row's value.
        if(list.get(position).isIsuploaded()) {
            holder.tvClose.setVisibility(View.GONE);
            holder.tvFailed.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }else{
            holder.tvClose.setVisibility(View.VISIBLE);
            holder.tvFailed.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.setProgress(0);
        }

        holder.tvClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps do nothing until a listener is set; otherwise the item is flagged uploaded
                // and rebound before the listener is told, so the row already shows its progress
                // bar.
                if (onItemClick != null)
                {
                    list.get(position).setIsuploaded(true);
                    notifyItemChanged(position);
                    onItemClick.onItemClick(position,RETRY_VIEW);

                }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView,tvSize,tvClose,tvFailed;
        ProgressBar progressBar;


        public CustomViewHolder(@NonNull View itemView)
        {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_file_name);
            tvSize = itemView.findViewById(R.id.tvSize);
            tvFailed = itemView.findViewById(R.id.tvFailed);
            tvClose = itemView.findViewById(R.id.tvClose);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    public void setOnItemClickListener(OnItemClick onItemClick)
    {
            this.onItemClick = onItemClick;
    }
}
