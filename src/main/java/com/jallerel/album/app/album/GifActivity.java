/*
 * Runs a single-folder media picker: it reads the launch extras, builds a GifView, asks for
 * storage permission, then scans media and lets the user choose files. After permission is
 * granted, onPermissionGranted builds a MediaReader from the static filters and runs a
 * MediaReadTask. The task's onScanCallback either opens NullActivity when the first folder is
 * empty or stores that folder and the checked list for display. Clicks from the view arrive in
 * tryCheckItem, where choice mode 1 toggles numbered picks up to a limit and mode 2 returns the
 * clicked file at once. The static filters and callbacks must be assigned before the read starts,
 * and finish resets them all.
 */
package com.jallerel.album.app.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.jallerel.album.Action;
import com.jallerel.album.AlbumFile;
import com.jallerel.album.AlbumFolder;
import com.jallerel.album.Filter;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.app.album.data.MediaReadTask;
import com.jallerel.album.app.album.data.MediaReader;
import com.jallerel.album.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GifActivity extends BaseActivity implements Contract.GifPresenter, MediaReadTask.Callback {

    private static final int CODE_PERMISSION_STORAGE = 1;
    private static final int CODE_ACTIVITY_NULL = 2;

    @SuppressLint("StaticFieldLeak")
    public static Filter<Long> sSizeFilter;
    @SuppressLint("StaticFieldLeak")
    public static Filter<String> sMimeFilter;
    @SuppressLint("StaticFieldLeak")
    public static Filter<Long> sDurationFilter;

    public static Action<ArrayList<AlbumFile>> sResult;
    public static Action<String> sCancel;

    private Contract.GifView mView;

    private MediaReadTask mMediaReadTask;

    private Widget mWidget;
    /**
     * Only the folder at index 0 is ever read, so the grid always shows that single folder.
     */
    private List<AlbumFolder> mAlbumFolders;
    /**
     * List order is the selection order, and each checked file's num is its 1-based position here.
     */
    private ArrayList<AlbumFile> mCheckedList;
    /**
     * Selects the limit message: 0 uses the image text, 1 the video text, and 2 or anything else
     * the album text.
     */
    private int mFunction;

    private boolean mFilterVisibility;

    private int mLimitCount;

    private boolean mHasCamera;
    private int mColumnCount;

    /**
     * 1 means numbered multiple choice and 2 means single choice; any other value throws in
     * tryCheckItem and onScanCallback.
     */
    private int mChoiceMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);

        initializeArgument();
        mView = new GifView(this, mWidget, this);
        mView.setupViews(mWidget);

        // Toolbar.
        mView.setTitle(mWidget.getTitle());
        mView.setTitleColor(mWidget.getTitleColor());
        mView.setSubTitleColor(mWidget.getTitleColor());
        // CompleteView display or not.
        mView.setCompleteDisplay(false);
        mView.setLoadingDisplay(false);
        requestPermission(this, PERMISSION_STORAGE, CODE_PERMISSION_STORAGE);
    }

    private void initializeArgument() {
        Bundle argument = getIntent().getExtras();
        assert argument != null;
        mWidget = argument.getParcelable("KEY_INPUT_WIDGET");
        mFunction = argument.getInt("KEY_INPUT_FUNCTION");
        mFilterVisibility = argument.getBoolean("KEY_INPUT_FILTER_VISIBILITY");
        mLimitCount = argument.getInt("KEY_INPUT_LIMIT_COUNT");
        mChoiceMode = argument.getInt("KEY_INPUT_CHOICE_MODE");
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // Permission is checked again because onActivityResult also calls this method after
        // returning from the permission request.
        if (checkPermission(this, PERMISSION_STORAGE)) {
            // Preselected files are handed to the task, which returns the checked set together
            // with the folders in onScanCallback.
            ArrayList<AlbumFile> checkedList = getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");

            MediaReader mediaReader = new MediaReader(this, sSizeFilter, sMimeFilter, sDurationFilter, mFilterVisibility);
            mMediaReadTask = new MediaReadTask(mFunction, checkedList, mediaReader, this);
            mMediaReadTask.execute();
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        // Denial closes the screen without invoking sCancel, unlike a back press.
        finish();
    }

    @Override
    public void tryCheckItem(int position) {
        switch (mChoiceMode) {
            case 1: {
                List<AlbumFile> albumFiles = mAlbumFolders.get(0).getAlbumFiles();
                if (albumFiles.get(position).isChecked()) {
                    // The removed file's number is saved before it is reset, so that every later
                    // number can be shifted down.
                    int num = albumFiles.get(position).getNum();

                    albumFiles.get(position).setChecked(false);
                    albumFiles.get(position).setNum(0);
                    mCheckedList.remove(albumFiles.get(position));

                    setCheckedCount();
                    mView.notifyItem(position);

                    // Number less.
                    for (int i = 0, size = albumFiles.size(); i < size; i++) {
                        // Renumbers the remaining picks without gaps: with picks 1, 2 and 3,
                        // unchecking 2 turns 3 into 2.
                        if (albumFiles.get(i).getNum() > num) {
                            albumFiles.get(i).setNum(albumFiles.get(i).getNum() - 1);
                            mView.notifyItem(i);
                        }
                    }
                } else {
                    // With a limit of 9 and 9 files already checked, a tenth click only shows a
                    // toast and changes nothing.
                    if (mCheckedList.size() >= mLimitCount) {
                        int messageRes;
                        switch (mFunction) {
                            case 2:
                            default: {
                                messageRes = R.plurals.album_check_album_limit;
                                break;
                            }
                            case 0: {
                                messageRes = R.plurals.album_check_image_limit;
                                break;
                            }
                            case 1: {
                                messageRes = R.plurals.album_check_video_limit;
                                break;
                            }
                        }
                        // The limit is used both as the plural quantity and as the format
                        // argument.
                        mView.toast(getResources().getQuantityString(messageRes, mLimitCount, mLimitCount));
                    } else {
                        albumFiles.get(position).setChecked(true);
                        // New picks are numbered one past the current count, so numbers always run
                        // 1..n in the order they were picked.
                        albumFiles.get(position).setNum(mCheckedList.size() + 1);
                        mCheckedList.add(albumFiles.get(position));

                        setCheckedCount();
                        mView.notifyItem(position);
                    }
                }
                break;
            }
            case 2: {
                // Single, click what to load what.
                AlbumFile albumFile = mAlbumFolders.get(0).getAlbumFiles().get(position);
                // The single pick is returned right away without being marked checked, and the
                // screen then closes.
                mCheckedList.add(albumFile);
                setCheckedCount();

                if (sResult != null) {
                    sResult.onAction(mCheckedList);
                }
                finish();
                break;
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
    }

    @Override
    public void onComplete() {
        // Confirming with nothing picked keeps the screen open and shows a message instead.
        if (mCheckedList.isEmpty()) {
            int messageRes = R.string.album_check_album_little;
            mView.toast(messageRes);
        } else {
            if (sResult != null) {
                sResult.onAction(mCheckedList);
            }
            finish();
        }
    }

    private void setCheckedCount() {
        // In mode 1 the subtitle reads "count/limit", for example "2/9"; in mode 2 it is cleared.
        int count = mCheckedList.size();
        mView.setCheckedCount(count);
        switch (mChoiceMode) {
            case 1: {
                mView.setSubTitle(count + "/" + mLimitCount);
                break;
            }
            case 2: {
                mView.setSubTitle("");
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the permission request reruns the read; any other result, including the
        // NullActivity one, is reported as a cancel.
        switch (requestCode) {
            case CODE_PERMISSION_STORAGE: {
                onPermissionGranted(280);
                break;
            }
            default: {
                callbackCancel();
                break;
            }
        }
    }

    private void callbackCancel() {
        if (sCancel != null) sCancel.onAction("User canceled.");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Asks any pending media read to cancel before the cancel is reported.
        if (mMediaReadTask != null) mMediaReadTask.cancel(true);
        callbackCancel();
    }

    @Override
    public void finish() {
        // Every exit goes through here, so the static filters and callbacks are cleared and a
        // later launch must assign them again.
        sSizeFilter = null;
        sMimeFilter = null;
        sDurationFilter = null;
        sResult = null;
        sCancel = null;
        super.finish();
    }

    @Override
    public void onScanCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> checkedFiles) {
        // Once the read has finished, a back press has no task left to cancel.
        mMediaReadTask = null;
        switch (mChoiceMode) {
            case 1: {
                mView.setCompleteDisplay(true);
                break;
            }
            case 2: {
                mView.setCompleteDisplay(false);
                break;
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
        mView.setLoadingDisplay(false);

        // An empty result forwards the same extras to NullActivity; mAlbumFolders stays unset and
        // the returned result ends up in callbackCancel.
        if (albumFolders.get(0).getAlbumFiles().isEmpty()) {
            Intent intent = new Intent(this, NullActivity.class);
            intent.putExtras(getIntent());
            startActivityForResult(intent, CODE_ACTIVITY_NULL);
        } else {
            mAlbumFolders = albumFolders;
            mCheckedList = checkedFiles;

            mView.notifyDataSetChanged(albumFolders.get(0).getAlbumFiles());
            setCheckedCount();
        }
    }
}
