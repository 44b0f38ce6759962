/*
 * Runs the document picker. It reads its settings from intent extras, builds a DocView, asks for
 * storage permission, then loads files in a MediaReadTask and shows the documents of the first
 * folder. Selection lives on each DocFile's checked flag and in mCheckedList. Choice mode 1
 * toggles files up to mLimitCount, while mode 2 returns the tapped file at once. Filters and
 * callbacks are static fields that callers assign before launch; finish clears them all, so one
 * launch's values never carry into the next.
 */
package com.jallerel.album.app.album;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jallerel.Utils.MediaHelper;
import com.jallerel.album.Action;
import com.jallerel.album.AlbumFolder;
import com.jallerel.album.DocFile;
import com.jallerel.album.Filter;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.app.album.data.MediaReadTask;
import com.jallerel.album.app.album.data.MediaReader;
import com.jallerel.album.mvp.BaseActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DocActivity extends BaseActivity implements Contract.DocPresenter, MediaReadTask.DocCallback {

    /**
     * Filter size.
     */
    public static Filter<Long> sSizeFilter;
    /**
     * MimeType filter.
     */
    public static Filter<String> sMimeFilter;
    /**
     * Duration filter.
     */
    public static Filter<Long> sDurationFilter;

    /**
     * Result event.
     */
    public static Action<ArrayList<DocFile>> sResult;
    /**
     * Cancel event.
     */
    public static Action<String> sCancel;

    /**
     * Request code used for the storage permission request; onActivityResult also sends this code
     * back into onPermissionGranted.
     */
    private static final int CODE_PERMISSION_STORAGE = 1;
    /**
     * Request code for NullActivity, started when no documents are found; its result falls to the
     * default branch of onActivityResult and cancels.
     */
    private static final int CODE_ACTIVITY_NULL = 2;


    private Widget mWidget;

    private MediaReadTask mMediaReadTask;

    /**
     * Chooses the limit message in tryCheckItem: 0 gives the image plural, 1 video, and 2 or any
     * other value album.
     */
    private int mFunction;
    private boolean mFilterVisibility;
    private int mLimitCount;

    /**
     * Set only when the scan finds documents; tryCheckItem reads folder 0 and needs this to be
     * set.
     */
    private List<AlbumFolder> mAlbumFolders;
    /**
     * The same list object the scan returns; tryCheckItem changes it and it is passed to sResult
     * as is.
     */
    private ArrayList<DocFile> mCheckedList;

    private Contract.DocView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_doc);

        // Must run before the view is built, since DocView and the title calls use mWidget.
        initializeArgument();

        mView = new DocView(this, mWidget, this);
        mView.setupViews(mWidget);
        mView.setTitle(mWidget.getTitle());
        mView.setTitleColor(mWidget.getTitleColor());
        mView.setSubTitleColor(mWidget.getTitleColor());
        mView.setCompleteDisplay(false);
        mView.setLoadingDisplay(false);

        requestPermission(this, PERMISSION_STORAGE, CODE_PERMISSION_STORAGE);
    }

    private void initializeArgument() {
        Bundle argument = this.getIntent().getExtras();
        assert argument != null;

        // These keys must match the ones the launching code puts into the extras.
        this.mWidget = argument.getParcelable("KEY_INPUT_WIDGET");

        this.mFunction = argument.getInt("KEY_INPUT_FUNCTION");
        this.mFilterVisibility = argument.getBoolean("KEY_INPUT_FILTER_VISIBILITY");
        this.mLimitCount = argument.getInt("KEY_INPUT_LIMIT_COUNT");

        this.mChoiceMode = argument.getInt("KEY_INPUT_CHOICE_MODE");

    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // Permission is checked again because onActivityResult also calls this method.
        if (checkPermission(this, PERMISSION_STORAGE)) {
            mView.setLoadingDisplay(true);

            ArrayList<DocFile> checkedList = this.getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
            MediaReader mediaReader = new MediaReader(this, sSizeFilter, sMimeFilter, sDurationFilter, mFilterVisibility);
            mMediaReadTask = new MediaReadTask(mFunction, checkedList, mediaReader, this);
            // The activity is passed as the callback, so loading continues in onScanCallbackDoc.
            mMediaReadTask.execute();
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        finish();
    }

    /**
     * Read in initializeArgument: 1 selects many files up to the limit, 2 returns one file on tap,
     * and any other value throws an AssertionError in tryCheckItem and onScanCallbackDoc.
     */
    private int mChoiceMode;

    @Override
    public void tryCheckItem(int position) {
        // The size check comes first; a rejected file only shows a toast and changes nothing. For
        // example, in mode 1 with a limit of 3 and 3 files checked, tapping a checked file
        // unchecks it and sets the subtitle to "2/3". Tapping an unchecked file instead shows the
        // limit toast.
        if (MediaHelper.isValidAttachmentFileSize(mAlbumFolders.get(0).getmDocFiles().get(position).getPath())) {
            switch (mChoiceMode) {
                case 1: {
                    ArrayList<DocFile> mAlbumFiles = mAlbumFolders.get(0).getmDocFiles();
                    if (mAlbumFiles.get(position).isChecked()) {
                        mAlbumFiles.get(position).setChecked(false);
                        mCheckedList.remove(mAlbumFiles.get(position));
                        setCheckedCount();
                        mView.notifyItem(position);
                    } else {
                        // The limit applies only when adding; unchecking is always allowed.
                        if (mCheckedList.size() >= mLimitCount) {
                            int message;
                            switch (mFunction) {
                                case 0: {
                                    message = R.plurals.album_check_image_limit;
                                    break;
                                }
                                case 1: {
                                    message = R.plurals.album_check_video_limit;
                                    break;
                                }
                                case 2: {
                                    message = R.plurals.album_check_album_limit;
                                    break;
                                }
                                default: {
                                    message = R.plurals.album_check_album_limit;
                                    break;
                                }
                            }
                            // mLimitCount is both the quantity and the format argument, so the
                            // plural form follows the limit.
                            mView.toast(getResources().getQuantityString(message, mLimitCount, mLimitCount));
                        } else {
                            mAlbumFiles.get(position).setChecked(true);
                            mCheckedList.add(mAlbumFiles.get(position));

                            setCheckedCount();
                            mView.notifyItem(position);
                        }
                    }
                    break;
                }
                case 2: {
                    // Mode 2 adds the tapped file and returns at once, with no toggle and no limit
                    // check.
                    DocFile albumFile = mAlbumFolders.get(0).getmDocFiles().get(position);
                    mCheckedList.add(albumFile);
                    setCheckedCount();
                    if (sResult != null) sResult.onAction(mCheckedList);
                    finish();
                    break;
                }
                default: {
                    throw new AssertionError("This should not be the case.");
                }
            }
        } else {
            String string = getString(R.string.attachment_size);
            string = MessageFormat.format(string, 100, 100);
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
        // An empty selection shows a toast and keeps the screen open.
        if (mCheckedList.isEmpty()) {
            int message = R.string.album_check_album_little;
            mView.toast(message);
        } else {
            if (sResult != null)
                sResult.onAction(mCheckedList);
            finish();
        }
    }

    /**
     * Mode 1 shows "checked/limit", for example "2/5". Mode 2 clears the subtitle, and any other
     * mode leaves it unchanged.
     */
    private void setCheckedCount() {
        int checkedCount = mCheckedList.size();
        mView.setCheckedCount(checkedCount);
        switch (mChoiceMode) {
            case 1: {
                mView.setSubTitle(checkedCount + "/" + mLimitCount);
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
        // resultCode and data are ignored. The storage request code starts loading again, and any
        // other code, including CODE_ACTIVITY_NULL, reports a cancel and closes.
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

    /**
     * Callback cancel.
     */
    private void callbackCancel() {
        if (sCancel != null)
            sCancel.onAction("User canceled.");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Stops a scan still running before the cancel is reported.
        if (mMediaReadTask != null) mMediaReadTask.cancel(true);
        callbackCancel();
    }

    @Override
    public void finish() {
        // Every exit path goes through here, so the static filters and callbacks are cleared
        // whether the user completes or cancels.
        sSizeFilter = null;
        sMimeFilter = null;
        sDurationFilter = null;
        sResult = null;
        sCancel = null;
        super.finish();
    }

    @Override
    public void onScanCallbackDoc(ArrayList<AlbumFolder> albumFolders, ArrayList<DocFile> checkedFiles) {
        // The scan is done; dropping the reference means onBackPressed no longer tries to cancel
        // it.
        mMediaReadTask = null;

        // The done button appears only in mode 1, because mode 2 finishes on the first tap.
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

        // Only folder 0 is checked. When it is empty, NullActivity gets the same extras and
        // mAlbumFolders stays unset.
        if (albumFolders.get(0).getmDocFiles().isEmpty()) {
            Intent intent = new Intent(this, NullActivity.class);
            intent.putExtras(this.getIntent());
            startActivityForResult(intent, CODE_ACTIVITY_NULL);
        } else {
            this.mAlbumFolders = albumFolders;
            this.mCheckedList = checkedFiles;
            // The view gets the same list instance that tryCheckItem later changes by position.
            mView.notifyDataSetChanged(albumFolders.get(0).getmDocFiles());
            setCheckedCount();
        }
    }
}
