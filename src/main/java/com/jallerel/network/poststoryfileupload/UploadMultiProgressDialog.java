/*
 * Dialog listing the files of an upload batch, one row per file, updated by index as uploads
 * report progress and outcome. The owner shows it, calls setMyAdapter with the batch, then calls
 * onProgressChange and onUploadFail with row indexes. Row taps are forwarded to the OnItemClick
 * given at construction.
 */
package com.jallerel.network.poststoryfileupload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.jallerel.album.AlbumFile;
import com.jallerel.network.R;

import java.util.ArrayList;
import java.util.List;

public class UploadMultiProgressDialog extends Dialog {
    ProgressBar pb;
    RecyclerView recyclerView;
    FileAdapter fileAdapter;
    ArrayList<AlbumFile> mList;
    private int currentFile = 0;
    private final Object lock = new Object();
    private Context context;

    OnItemClick onItemClick;

    int progrss = 0;

    /**
     * onItemClick may be null, and row clicks are then dropped.
     */
    public UploadMultiProgressDialog(@NonNull Context context, OnItemClick onItemClick) {
        super(context);
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why it comes straight
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload_dialog_layout);
        pb = (ProgressBar) findViewById(R.id.pb);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(null);

        // The window is sized to full width and content height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Needs setMyAdapter to have run and index to be inside the list. mList is a shallow copy, so
     * the value is stored on the same AlbumFile object the caller passed in, and the row is
     * redrawn.
     */
    public void onProgressChange(int index, int progress) {
        mList.get(index).setProgrss(progress);
        fileAdapter.notifyItemChanged(index);
    }

    public void onUploadFail(int index, boolean isuploaded) {
        mList.get(index).setIsuploaded(isuploaded);
        fileAdapter.notifyItemChanged(index);
    }

    public void setMyAdapter(List<AlbumFile> data) {
        // recyclerView exists only after onCreate, so the dialog must have been shown before this
        // is called.
        recyclerView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        // A new list is made on each call, so a second batch replaces the rows rather than adding
        // to them.
        mList = new ArrayList<>();
        mList.addAll(data);
        fileAdapter = new FileAdapter(context, mList);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int index, int action) {
                if (UploadMultiProgressDialog.this.onItemClick != null) {
                    UploadMultiProgressDialog.this.onItemClick.onItemClick(index, action);
                }
            }
        });
    }

    private void showProgress(Context context) {
        setCancelable(false);
        show();
    }

    private int updateIndex() {
        int index;
        currentFile++;
        index = currentFile;
        return index;
    }
}
