/*
 * Test screen that opens the media picker, shows the picked files in a four-column grid and hands
 * them to HeMediaUploadIntentService for upload.
 */
package com.jallerel.network.poststoryfileupload;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.jallerel.album.AlbumFile;
import com.jallerel.network.R;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.utils.Utilities;

import java.util.ArrayList;

public class TestUploadActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * Passed to the picker on each open and replaced with a copy of each new selection.
     */
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
    private GridLayoutManager mLayoutManager;
    private MediaAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_upload);
        mRecyclerView = (RecyclerView) findViewById(com.jallerel.album.R.id.recycler_view);

        mLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(mLayoutManager);

        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HEPickerManager.openGallery(TestUploadActivity.this, true, false, false, mAlbumFiles, Utilities.getAppColorsInHashMap(TestUploadActivity.this), new HEPickerManager.HEPickerListener() {
                    @Override
                    public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList list) {
                        // clear empties the list object that was handed to openGallery. A fresh
                        // copy of the picker's result then replaces it, so later changes to the
                        // picker's list do not reach this screen.
                        mAlbumFiles.clear();
                        mAlbumFiles = new ArrayList<>(list);

                        // A new adapter is built for each selection, so the grid shows only the
                        // latest pick.
                        mAdapter = new MediaAdapter(TestUploadActivity.this);
                        mAdapter.setAlbumFiles(mAlbumFiles);
                        mRecyclerView.setAdapter(mAdapter);

                        Intent mediaUploadIntent = new Intent(TestUploadActivity.this, HeMediaUploadIntentService.class);
                        // The files go to the service under the ExtraParamsResult key, the same
                        // key UploadingProgressActivity reads from the service's reply.
                        mediaUploadIntent.putExtra("ExtraParamsResult", mAlbumFiles);
                        HeMediaUploadIntentService.enqueueWork(TestUploadActivity.this, mediaUploadIntent);
                    }

                    @Override
                    public void onCancel(String message) {
                        // Only logs the size of the current list, so cancelling leaves the list
                        // and the grid unchanged.
                        Log.e("onCancel openGallery", mAlbumFiles.size() + "");
                    }
                });
            }
        });

        findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
