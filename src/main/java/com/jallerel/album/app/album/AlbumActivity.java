/*
 * Entry point for the image and video picker. onCreate reads the launch options from the intent
 * extras, builds the grid view and asks for storage access. Once access is granted,
 * onPermissionGranted starts a MediaReadTask, and its onScanCallback stores the folders and the
 * earlier picks and shows folder 0. Taps come back through the Contract.AlbumPresenter methods,
 * which keep mCheckedList and each file's checked flag and number in step. The screen ends by
 * handing off in openPreview, by delivering sResult through ThumbnailBuildTask, or by firing
 * sCancel in callbackCancel. The caller's static filters and callbacks are nulled on each of these
 * exits.
 */
package com.jallerel.album.app.album;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jallerel.album.Action;
import com.jallerel.album.AlbumFile;
import com.jallerel.album.AlbumFolder;
import com.jallerel.album.Filter;
import com.jallerel.album.HEPicker;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.app.album.data.MediaReadTask;
import com.jallerel.album.app.album.data.MediaReader;
import com.jallerel.album.app.album.data.ThumbnailBuildTask;
import com.jallerel.album.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The image/video picker: reads the device's pictures and/or videos (function 0, 1 or 2), shows
 * them in a grid by folder and lets the user check up to the limit, numbered in the order of
 * picking (choice mode 1), or pick one (mode 2). Done goes on to the preview screen when the
 * picks may be edited or captioned, else straight back to the caller with thumbnails made.
 * Filtered files show disabled and cannot be picked.
 */
public class AlbumActivity extends BaseActivity implements Contract.AlbumPresenter, MediaReadTask.Callback,
        ThumbnailBuildTask.Callback {

    /**
     * Request codes. onActivityResult rescans only on CODE_CAMERA and treats any other returning
     * request as a cancel.
     */
    private static final int CODE_PERMISSION_STORAGE = 1;
    private static final int CODE_ACTIVITY_NULL = 2;
    private static final int CODE_CAMERA = 3;

    /**
     * Set by the caller before launch. They are read once, when the MediaReader is built in
     * onPermissionGranted, and clearStatics nulls them, so they last for one picker session.
     */
    public static Filter<Long> sSizeFilter;
    public static Filter<String> sMimeFilter;
    public static Filter<Long> sDurationFilter;
    /**
     * The caller's callbacks: sResult receives the final list and sCancel a message. openPreview
     * copies both into locals before clearStatics nulls them.
     */
    public static Action<ArrayList<AlbumFile>> sResult;
    public static Action<String> sCancel;

    /**
     * The files checked now, in the order they were picked; the preview screen edits this list.
     */
    public static ArrayList<AlbumFile> mCheckedList;

    private Contract.AlbumView mView;
    private MediaReadTask mMediaReadTask;
    private Widget mWidget;
    private List<AlbumFolder> mAlbumFolders;
    /**
     * Index into mAlbumFolders of the folder on screen. tryCheckItem and tryPreviewItem resolve
     * file positions against this folder.
     */
    private int mCurrentFolder;
    /**
     * In this class, 0 is images, 1 is videos and any other value is both. It chooses the capture
     * intent and the limit message.
     */
    private int mFunction;
    /**
     * Mode 1 is a numbered multi-pick with a count in the subtitle. Mode 2 is a single pick that
     * completes on the tap.
     */
    private int mChoiceMode;
    /**
     * The most files mode 1 lets the user check. If the extra is missing, getInt returns 0 and
     * every check hits the limit toast.
     */
    private int mLimitCount;
    private boolean mFilterVisibility;
    private boolean mHasCaption;
    /**
     * Either this flag or mHasCaption sends Done to the preview screen instead of building
     * thumbnails here.
     */
    private boolean mHasEditable;
    private boolean mCompression;
    private boolean mAllowGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_album);

        // Precondition: the launching intent carries these extras, including a widget, because
        // getExtras returns null when there are none.
        Bundle argument = getIntent().getExtras();
        mWidget = argument.getParcelable("KEY_INPUT_WIDGET");
        mFunction = argument.getInt("KEY_INPUT_FUNCTION");
        mChoiceMode = argument.getInt("KEY_INPUT_CHOICE_MODE");
        mLimitCount = argument.getInt("KEY_INPUT_LIMIT_COUNT");
        mFilterVisibility = argument.getBoolean("KEY_INPUT_FILTER_VISIBILITY");
        mHasCaption = argument.getBoolean("KEY_INPUT_ALLOW_CAPTION");
        mHasEditable = argument.getBoolean("KEY_INPUT_ALLOW_EDIT");
        mCompression = argument.getBoolean("KEY_INPUT_ALLOW_COMPRESSION");
        mAllowGif = argument.getBoolean("KEY_INPUT_ALLOW_GIF");
        // Reset because the list is static and may still hold a previous session's picks.
        // onScanCallback later replaces it with the task's list.
        mCheckedList = new ArrayList<>();

        // The grid has 3 columns when the column-count extra is absent.
        mView = new AlbumView(this, mWidget, this, argument.getInt("KEY_INPUT_COLUMN_COUNT", 3),
                argument.getBoolean("KEY_INPUT_ALLOW_CAMERA"), mChoiceMode);
        // Passing true for single pick (mode 2) hides the preview button.
        mView.setupViews(mWidget.getToolBarColor(), mChoiceMode == 2, mLimitCount);
        mView.setTitle(mWidget.getTitle());
        mView.setTitleColor(mWidget.getTitleColor());
        mView.setSubTitleColor(mWidget.getTitleColor());
        // Done stays hidden and the loading layer stays up until the scan returns.
        mView.setCompleteDisplay(false);
        mView.setLoadingDisplay(true);
        // Reading starts only in onPermissionGranted.
        requestPermission(this, PERMISSION_STORAGE, CODE_PERMISSION_STORAGE);
    }

    @Override
    protected void onPermissionGranted(int code) {
        // This method is also reached from onActivityResult after the camera returns. That path
        // rescans everything so a new capture appears. The earlier picks again come from the
        // launch intent, so checks made since launch are replaced when the scan returns.
        if (checkPermission(this, PERMISSION_STORAGE)) {
            ArrayList<AlbumFile> checkedList = getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
            MediaReader mediaReader = new MediaReader(this, sSizeFilter, sMimeFilter, sDurationFilter, mFilterVisibility);
            mediaReader.setAllowGif(mAllowGif);
            mMediaReadTask = new MediaReadTask(mFunction, checkedList, mediaReader, this);
            mMediaReadTask.execute();
        }
    }

    @Override
    protected void onPermissionDenied(int code) {
        // A refusal closes the screen without calling sCancel.
        finish();
    }

    @Override
    public void onScanCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> checkedFiles) {
        // Cleared so onBackPressed no longer cancels a task that has already finished.
        mMediaReadTask = null;
        mView.setLoadingDisplay(false);
        // Done shows only in mode 1, because mode 2 completes on the tap itself.
        mView.setCompleteDisplay(mChoiceMode == 1);
        // Folder 0 is the folder MediaReadTask matches earlier picks against. When it is empty,
        // NullActivity opens, and its return reaches onActivityResult's default branch as a
        // cancel.
        if (albumFolders.get(0).getAlbumFiles().isEmpty()) {
            Intent intent = new Intent(this, NullActivity.class);
            intent.putExtras(getIntent());
            startActivityForResult(intent, CODE_ACTIVITY_NULL);
            return;
        }
        mAlbumFolders = albumFolders;
        // The task's files already carry checked flags and numbers 1..n in their launch order.
        mCheckedList = checkedFiles;
        showFolder(0);
        setCheckedCount();
    }

    private void showFolder(int index) {
        mCurrentFolder = index;
        mView.bindAlbumFolder(mAlbumFolders.get(index));
    }

    @Override
    public void clickFolderSwitch() {
        // mAlbumFolders is null until the first scan returns, so taps before then do nothing.
        if (mAlbumFolders == null) return;
        String[] names = new String[mAlbumFolders.size()];
        for (int i = 0; i < names.length; i++) {
            // Each entry reads like "Camera (12)". The dialog's index is the folder index that
            // showFolder receives.
            names[i] = mAlbumFolders.get(i).getName() + " (" + mAlbumFolders.get(i).getAlbumFiles().size() + ")";
        }
        new AlertDialog.Builder(this).setItems(names, (dialog, which) -> showFolder(which)).show();
    }

    @Override
    public void clickCamera(View clickView) {
        // Function 1 records a video, and every other function takes a photo. Nothing starts if no
        // app handles the intent.
        Intent intent = new Intent(mFunction == 1 ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) startActivityForResult(intent, CODE_CAMERA);
    }

    /**
     * position indexes the current folder's file list, while adapterPosition is the same item's
     * row in the grid. The grid may be offset, for example by a camera cell. File i is therefore
     * at row adapterPosition - position + i, so tapping file 4 at row 5 puts file 0 at row 1.
     */
    @Override
    public void tryCheckItem(int adapterPosition, int position) {
        List<AlbumFile> albumFiles = mAlbumFolders.get(mCurrentFolder).getAlbumFiles();
        AlbumFile albumFile = albumFiles.get(position);
        if (albumFile.isDisable()) {
            mView.toast(R.string.album_check_filtered);
            return;
        }
        if (mChoiceMode == 2) {
            // A single pick replaces any earlier pick with this one and completes at once,
            // skipping the count update below.
            mCheckedList.clear();
            mCheckedList.add(albumFile);
            albumFile.setChecked(true);
            albumFile.setNum(1);
            complete();
            return;
        }
        if (albumFile.isChecked()) {
            // Unchecking keeps the numbers 1..n without gaps. For example, with picks 1, 2 and 3,
            // removing 2 turns 3 into 2.
            int num = albumFile.getNum();
            albumFile.setChecked(false);
            albumFile.setNum(0);
            mCheckedList.remove(albumFile);
            mView.notifyItem(adapterPosition);
            for (AlbumFile file : mCheckedList) {
                if (file.getNum() > num) file.setNum(file.getNum() - 1);
            }
            // Only the checked files of the folder on screen are redrawn to show their new
            // numbers.
            for (int i = 0; i < albumFiles.size(); i++) {
                if (albumFiles.get(i).isChecked()) mView.notifyItem(adapterPosition - position + i);
            }
        } else if (mCheckedList.size() >= mLimitCount) {
            int messageRes;
            switch (mFunction) {
                case 0: messageRes = R.plurals.album_check_image_limit; break;
                case 1: messageRes = R.plurals.album_check_video_limit; break;
                default: messageRes = R.plurals.album_check_album_limit; break;
            }
            // The limit serves as both the plural quantity and the format argument, so a limit of
            // 9 selects and fills the text for 9.
            mView.toast(getResources().getQuantityString(messageRes, mLimitCount, mLimitCount));
        } else {
            albumFile.setChecked(true);
            // A new pick gets the next number, so the third pick shows 3.
            albumFile.setNum(mCheckedList.size() + 1);
            mCheckedList.add(albumFile);
            mView.notifyItem(adapterPosition);
        }
        // Reached after each mode-1 branch, including the limit toast.
        setCheckedCount();
    }

    private void setCheckedCount() {
        int count = mCheckedList.size();
        mView.setCheckedCount(count);
        // Mode 1 shows a subtitle such as "2/9", and other modes clear the subtitle.
        mView.setSubTitle(mChoiceMode == 1 ? count + "/" + mLimitCount : "");
    }

    @Override
    public void tryPreviewItem(int positionInAll) {
        // Only a filtered file reacts here, with a toast. A tap on any other file does nothing in
        // this method.
        AlbumFile albumFile = mAlbumFolders.get(mCurrentFolder).getAlbumFiles().get(positionInAll);
        if (albumFile.isDisable()) mView.toast(R.string.album_check_filtered);
    }

    @Override
    public void tryPreviewChecked() {
        if (mCheckedList.isEmpty()) {
            mView.toast(R.string.album_check_album_little);
        } else {
            openPreview();
        }
    }

    @Override
    public void complete() {
        if (mCheckedList.isEmpty()) {
            mView.toast(R.string.album_check_album_little);
        } else if (mHasEditable || mHasCaption) {
            openPreview();
        } else {
            new ThumbnailBuildTask(this, mCheckedList, false, this).execute();
        }
    }

    /**
     * Hands the checked files and the caller's callbacks to the preview screen, then closes.
     */
    private void openPreview() {
        // Copied into locals because clearStatics below nulls the fields while the preview screen
        // still needs to reach the caller. The anonymous actions forward to these copies.
        final Action<ArrayList<AlbumFile>> result = sResult;
        final Action<String> cancel = sCancel;
        ArrayList<AlbumFile> checked = mCheckedList;
        HEPicker.selectedList(this)
                .caption(mHasCaption)
                .editable(mHasEditable)
                .compression(mCompression)
                .multiSelection(1)
                .editMode(false)
                .currentPosition(0)
                .checkedList(checked)
                .widget(mWidget)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> files) {
                        if (result != null) result.onAction(files);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String message) {
                        if (cancel != null) cancel.onAction(message);
                    }
                })
                .start();
        // Calls super.finish directly and then clears the statics itself. Neither callback fires
        // here; the preview screen's outcome reaches the caller through the copies.
        super.finish();
        clearStatics();
    }

    @Override
    public void onThumbnailStart() {
        mView.setLoadingDisplay(true);
    }

    @Override
    public void onThumbnailCallback(ArrayList<AlbumFile> albumFiles) {
        mView.setLoadingDisplay(false);
        // Must run before finish, which nulls sResult.
        if (sResult != null) sResult.onAction(albumFiles);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_CAMERA:
                // A camera return triggers a full rescan whatever its result code.
                onPermissionGranted(CODE_PERMISSION_STORAGE);
                break;
            default:
                callbackCancel();
                break;
        }
    }

    private void callbackCancel() {
        // A fixed message goes to the caller's cancel action, and then the screen closes.
        if (sCancel != null) sCancel.onAction("User canceled.");
        finish();
    }

    @Override
    public void onBackPressed() {
        // A cancelled AsyncTask skips onPostExecute, so onScanCallback does not run on a closing
        // screen.
        if (mMediaReadTask != null) mMediaReadTask.cancel(true);
        callbackCancel();
    }

    @Override
    public void finish() {
        // Every exit through finish drops the caller's filters and callbacks, so each launch must
        // set them again.
        clearStatics();
        super.finish();
    }

    private static void clearStatics() {
        sSizeFilter = null;
        sMimeFilter = null;
        sDurationFilter = null;
        sResult = null;
        sCancel = null;
    }
}
