/*
 * Dialog that shows the upload state of each file in a batch. onCreate inflates a layout with a
 * spinner and a list. setMyAdapter then hides the spinner and binds the RecyclerView to a copy of
 * the signed URL list, forwarding row clicks to the OnItemClick given at construction.
 * onProgressChange and onUploadFail change one entry by position and refresh only that row, so
 * they depend on setMyAdapter having run first.
 */
package com.jallerel.network.awss3fileupload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerel.network.R;
import com.jallerel.network.jsonmodels.SignedURLData;

import java.util.ArrayList;
import java.util.List;

public class UploadProgressDialog extends Dialog {

    private Context context;
    private TextView tvInfo;
    private int currentFile = 0;
    private final Object lock = new Object();
    private ProgressBar mHorizontalProgrssBar;
    private ProgressBar mProgrssBar;
    ProgressBar pb;
    RecyclerView  recyclerView;
    FileAdapter fileAdapter;
    ArrayList<SignedURLData> mList;
    int progrss = 0;
    OnItemClick onItemClick;

    public UploadProgressDialog(@NonNull Context context, OnItemClick onItemClick) {
        super(context);
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload_dialog_layout);
        pb = (ProgressBar) findViewById(R.id.pb);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Row updates never change the list's size. Removing the item animator stops frequent
        // notifyItemChanged calls from triggering change animations.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(null);
        // Set after setContentView so the window is full width and only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void onProgressChange(int position, int progress) {
        // Position is an index into mList, which keeps the order of the list given to
        // setMyAdapter.
        mList.get(position).setProgrss(progress);
        fileAdapter.notifyItemChanged(position);


    }

    public void onUploadFail(int position, boolean status) {
        mList.get(position).setIsuploaded(status);
        fileAdapter.notifyItemChanged(position);
    }

    public void setMyAdapter(List<SignedURLData> list) {
        recyclerView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);

        // The new list holds the same entry objects as the caller's list, so the setters in this
        // class change entries the caller also sees.
        mList = new ArrayList<SignedURLData>();
        mList.addAll(list);
        fileAdapter = new FileAdapter(context, mList);

        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int position, int action) {

                // Clicks are dropped if no handler was given at construction.
                if (onItemClick != null) {

                    onItemClick.onItemClick(position, action);

                }
            }
        });
    }

    private void showProgress(Context context) {
        setCancelable(false);
        show();
    }

    private int updateIndex() {
        return ++currentFile;
    }
}
