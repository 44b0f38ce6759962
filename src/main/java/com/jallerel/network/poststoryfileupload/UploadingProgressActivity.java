/*
 * Screen that shows the progress of uploads run by HeMediaUploadIntentService. It sends local
 * broadcasts on PROGRESS_ACTIVITY carrying a request, either REQUEST_DATA or ADD_TASK with a row
 * index. It receives PROGRESS_ACTIVITY_ACK broadcasts carrying the file list that builds the rows.
 * Per-file progress and status arrive through a listener registered with askUpdates and are moved
 * onto the UI thread. Rows can only be updated after the file list has arrived, and tapping a row
 * sends ADD_TASK with that row's index.
 */
package com.jallerel.network.poststoryfileupload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.jallerel.album.AlbumFile;
import com.jallerel.network.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadingProgressActivity extends AppCompatActivity {
    public static final String REQUEST_DATA = "REQUEST_DATA";
    public static final String ADD_TASK = "ADD_TASK";

    private ProgressBar pb;
    private RecyclerView recyclerView;
    private FileAdapter fileAdapter;
    private ArrayList<AlbumFile> mList;
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
    private ArrayList<UploadMediaResult> resultList;
    private boolean isFirstTime = true;
    /**
     * Static, so onIntent can set it before the activity exists, and every instance shares it.
     */
    private static PostStoryFileUploaderListener mListener;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registers for the file list before asking for it, so the service's reply can be
        // received. The receiver is unregistered in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("PROGRESS_ACTIVITY_ACK"));
        sendMessageToService(REQUEST_DATA, 0);
    }

    @Override
    protected void onStop() {
        // Registration and the REQUEST_DATA request repeat in every onStart, so each return to the
        // screen rebuilds the rows from a fresh list.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onStop();
    }

    /**
     * Stores the listener and starts this activity with the file list in the ExtraParamsResult
     * extra.
     */
    public static void onIntent(Activity context, ArrayList<AlbumFile> arrayList, PostStoryFileUploaderListener listener) {
        mListener = listener;
        Intent intent = new Intent(context, UploadingProgressActivity.class);
        intent.putExtra("ExtraParamsResult", arrayList);
        context.startActivity(intent);
    }

    /**
     * The list arrives under the same ExtraParamsResult key used for outgoing requests, and this
     * is where the rows are built.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            ArrayList<AlbumFile> arrayList = intent.getParcelableArrayListExtra("ExtraParamsResult");
            startUploading(arrayList);
        }
    };

    /**
     * The action and index travel as the ExtraParamsResult and INDEX extras; REQUEST_DATA is sent
     * with index 0.
     */
    private void sendMessageToService(String action, int index) {
        Intent intent = new Intent("PROGRESS_ACTIVITY");
        intent.putExtra("ExtraParamsResult", action);
        intent.putExtra("INDEX", index);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uploading_progress);

        // Registered in onCreate. Each callback posts its work with runOnUiThread so the views are
        // touched only on the main thread.
        HeMediaUploadIntentService.askUpdates(new HeMediaUploadIntentService.OnProgressListener() {
            @Override
            public void onIntent(ArrayList<AlbumFile> arrayList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onProgressChange(int index, int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onProgressChangeUI(index, progress);
                    }
                });
            }

            @Override
            public void onUploadFail(int index, boolean isuploaded) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUploadFailUI(index, isuploaded);
                    }
                });
            }
        });

        pb = (ProgressBar) findViewById(R.id.pb);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(null);
    }

    public void onProgressChangeUI(int index, int progress) {
        if (isFirstTime) {
            isFirstTime = false;
        }

        // Progress can arrive before the ACK list has built the rows, so updates are dropped until
        // mList holds items. index must still be within the list.
        if (mList != null && mList.size() > 0) {
            mList.get(index).setProgrss(progress);
            fileAdapter.notifyItemChanged(index);
        }
    }

    public void onUploadFailUI(int index, boolean isuploaded) {
        // Same guard as for progress: status reported before the rows exist is dropped, not kept.
        if (mList != null && mList.size() > 0) {
            mList.get(index).setIsuploaded(isuploaded);
            fileAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Copies the list, so the rows hold their own list but share its AlbumFile objects, and wires
     * each row tap to ADD_TASK with that row's index.
     */
    public void setMyAdapter(List<AlbumFile> data) {
        recyclerView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        mList = new ArrayList<>();
        mList.addAll(data);
        fileAdapter = new FileAdapter(this, mList);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int index, int action) {
                sendMessageToService(ADD_TASK, index);
            }
        });
    }

    private void startUploading(ArrayList<AlbumFile> albumFiles) {

        resultList = new ArrayList<>();

        setMyAdapter(albumFiles);
    }

    /**
     * Behaves like the uploader's version: a missing file gives 0, and a null path's exception is
     * caught and also gives 0.
     */
    public static long mediaFileSize(String pathString) {
        File file;
        long size = 0;
        try {
            file = new File(pathString);
            size = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public interface PostStoryFileUploaderListener {
        void onCallbacks(List<UploadMediaResult> uploadMediaResults);

        void onCancel(String message);
    }

}
