/*
 * Previews the checked media list passed in by intent, lets the user move between items, delete
 * one, crop an image or trim an mp4, and hands the final list back through static callbacks. Data
 * is bound only after storage permission is granted. Edits come back through onActivityResult, are
 * media-scanned and converted by PathConvertTask into an AlbumFile that replaces the entry at
 * sCurrentPosition. Completing runs ThumbnailBuildTask, then optional compression, before
 * AlbumActivity.mCheckedList is replaced and sResult is called. The local mAlbumFiles and
 * AlbumActivity.mCheckedList are read, set and removed by the same index, so they are kept in the
 * same order and length.
 */
package com.jallerel.album.app.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.jallerel.album.Action;
import com.jallerel.album.AlbumFile;
import com.jallerel.album.Filter;
import com.jallerel.album.R;
import com.jallerel.album.TrimmerActivity;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.app.album.data.PathConversion;
import com.jallerel.album.app.album.data.PathConvertTask;
import com.jallerel.album.app.album.data.ThumbnailBuildTask;
import com.jallerel.album.app.gallery.GalleryView;
import com.jallerel.album.app.gallery.PreviewAlbumAdapter;
import com.jallerel.album.mvp.BaseActivity;
import com.jallerel.album.util.Utils;
import com.jallerel.album.widget.LoadingDialog;
import com.jallerel.cropper.CropImage;
import com.jallerel.filecompression.FileCompressionTask;
import com.jallerel.videotrimmer.utils.FileUtils;
import com.yanzhenjie.mediascanner.MediaScanner;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the gallery presenter, so GalleryView calls back into it on page changes, captions,
 * delete and edit buttons; it also receives the start and result callbacks of both async tasks.
 */
public class SelcetedListActivity extends BaseActivity implements
        Contract.GalleryPresenter, PathConvertTask.Callback, ThumbnailBuildTask.Callback {

    /**
     * One key serves both directions: it carries the source path to TrimmerActivity and the
     * trimmed path back in its result.
     */
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    // request code for video trimming
    public static final int TRIMIMG_VIDEO_REQUEST_CODE = 34;


    /**
     * Set by the caller before launch and read only here; finish clears all five, so they never
     * outlive this screen.
     */
    public static Filter<Long> sSizeFilter;
    public static Filter<String> sMimeFilter;
    public static Filter<Long> sDurationFilter;
    public static Action<ArrayList<AlbumFile>> sResult;
    public static Action<String> sCancel;

    private Widget mWidget;
    private int mFunction;
    /**
     * Drives the title in setCheckedCount: 1 shows "position / total", 2 shows an empty title.
     */
    private int mChoiceMode;
    /**
     * Launch index from the intent; it is not moved as the user pages, unlike sCurrentPosition.
     */
    private int mCurrentPosition;

    private boolean mHasCaption;
    private boolean mHasEditable;
    private boolean mCompression;
    private boolean mEditMode;
    private int mLimitCount;

    private Contract.GalleryView mView;
    private MediaScanner mMediaScanner;
    private LoadingDialog mLoadingDialog;
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();

    /**
     * Index of the item on screen; every crop, trim, delete, conversion and selection flag targets
     * this index.
     */
    public static int sCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_selceted_list);
        // The view is built before the permission request so the loading indicator is visible
        // while waiting.
        initializeArgument();

        // Data is bound only in onPermissionGranted; with request code CODE_PERMISSION_STORAGE, a
        // denial finishes the screen without binding anything.
        requestPermission(this, PERMISSION_STORAGE, CODE_PERMISSION_STORAGE);
    }

    private void initializeArgument() {
        Bundle argument = getIntent().getExtras();
        // With assertions off, missing extras surface as a NullPointerException on the next line
        // instead.
        assert argument != null;

        mWidget = argument.getParcelable("KEY_INPUT_WIDGET");
        mFunction = argument.getInt("KEY_INPUT_FUNCTION");

        mChoiceMode = argument.getInt("KEY_INPUT_CHOICE_MODE");
        mCurrentPosition = argument.getInt("KEY_INPUT_CURRENT_POSITION");
        mHasCaption = argument.getBoolean("KEY_INPUT_ALLOW_CAPTION");
        mHasEditable = argument.getBoolean("KEY_INPUT_ALLOW_EDIT");
        mCompression = argument.getBoolean("KEY_INPUT_ALLOW_COMPRESSION");
        mEditMode = argument.getBoolean("KEY_INPUT_EDIT_MODE");
        mLimitCount = argument.getInt("KEY_INPUT_LIMIT_COUNT");

        mView = new GalleryView<>(this, mWidget, this);
        mView.setupViews(mHasCaption, mHasEditable);
        mView.setTitleColor(mWidget.getTitleColor());
        mView.setSubTitleColor(mWidget.getTitleColor());
        mView.setLoadingDisplay(true);
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // Replaces the empty initial list; from here on it is indexed in step with
        // AlbumActivity.mCheckedList.
        mAlbumFiles = getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");

        mView.bindData(mChoiceMode, new PreviewAlbumAdapter(this, mAlbumFiles), mAlbumFiles);
        mView.setLoadingDisplay(false);
        // Seeded before onCurrentChanged so the pager opens on the launch item.
        sCurrentPosition = mCurrentPosition;

        onCurrentChanged(sCurrentPosition);
        setCheckedCount();
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result for this request code closes the screen.
            case 10:
                finish();
                break;
            // The crop result. The edited flag is set on the shared checked list before the
            // cropped path is converted back into an AlbumFile.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // A null intent means the editor returned nothing, so the list is left unchanged.
                if (data != null) {
                    CropImage.ActivityResult result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                AlbumActivity.mCheckedList.get(sCurrentPosition).setEdited(true);

                    processConversion(result.getUri().getPath());
                }
                break;
            // Trim result: the new file path arrives under EXTRA_VIDEO_PATH and goes through the
            // same conversion as a crop.
            case TRIMIMG_VIDEO_REQUEST_CODE:
                if (data != null) {
                    String path = data.getStringExtra(EXTRA_VIDEO_PATH);
                AlbumActivity.mCheckedList.get(sCurrentPosition).setEdited(true);
                    processConversion(path);
                }
                break;
        }

    }

    /**
     * 根据选中的数量改变标题。
     */
    private void setCheckedCount() {
        switch (mChoiceMode) {
            case 1: {
                // The two ints add before the string joins, so position 2 of 5 items shows "3 /
                // 5".
                mView.setTitle(sCurrentPosition + 1+ " / " + mAlbumFiles.size());
                break;
            }
            case 2: {
                mView.setTitle("");
                break;
            }
        }
    }

    @Override
    public void onCurrentChanged(int position) {
        // Marks the item selected in both the shared list and the local list.
        AlbumActivity.mCheckedList.get(position).setSelected(true);
        mAlbumFiles.get(position).setSelected(true);
        sCurrentPosition = position;
        setCheckedCount();
        mView.setCurrentItem(position);
        // The disabled layer is shown over items whose isDisable is true.
        mView.setLayerDisplay(mAlbumFiles.get(position).isDisable());
        // Only videos get a duration display; GIFs and images hide it.
        if (mAlbumFiles.get(position).getMediaType() == AlbumFile.TYPE_VIDEO) {
            mView.setMediaType(AlbumFile.TYPE_VIDEO);
            mView.setDuration(mAlbumFiles.get(position));
            mView.setDurationDisplay(true);
        } else if (mAlbumFiles.get(position).getMediaType() == AlbumFile.TYPE_GIF) {
            mView.setMediaType(AlbumFile.TYPE_GIF);
            mView.setDurationDisplay(false);
        } else {
            mView.setMediaType(AlbumFile.TYPE_IMAGE);
            mView.setDurationDisplay(false);
        }

        onDisplayCaption(sCurrentPosition);

        // Hides the keyboard, which may still be open from caption editing on the previous page.
        Utils.hideKeyboard(this);
    }

    @Override
    public void onCheckedChanged() {
        setCheckedCount();
    }



    @Override
    public void onSelectedItemClick(int position) {
        // Only moves the pager to the tapped thumbnail.
        mView.setCurrentItem(position);
    }

    @Override
    public void onSetCation(int position) {
        mView.setCaption(position, AlbumActivity.mCheckedList.get(position));
    }

    @Override
    public void notifyCationChanged(int position, String caption) {
        // Writes to the local list only; AlbumActivity.mCheckedList keeps its own caption.
        mAlbumFiles.get(position).setCaption(caption);
    }

    public void setCaptionFromGalleryView(String cation) {
        // Always writes to the launch index mCurrentPosition, not the page currently shown.
        mAlbumFiles.get(mCurrentPosition).setCaption(cation);
    }

    @Override
    public void onDisplayCaption(int currentPosition) {
        // Captions are read from the shared list, not from mAlbumFiles.
        mView.displayCaption(AlbumActivity.mCheckedList.get(currentPosition));
    }

    @Override
    public void complete() {
        callbackResult();
    }

    @Override
    public void delete() {

        // getNum is renumbered after removal: deleting num 2 from items numbered 1,2,3,4 leaves
        // 1,3,4, which become 1,2,3.
        int deletedFilePositionFromAll = mAlbumFiles.get(sCurrentPosition).getNum();
        mAlbumFiles.remove(sCurrentPosition);
        AlbumActivity.mCheckedList.remove(sCurrentPosition);
        for(int albumFilePosition = 0; albumFilePosition < mAlbumFiles.size(); albumFilePosition++)
        {
            if (mAlbumFiles.get(albumFilePosition).getNum() > deletedFilePositionFromAll)
            {
                mAlbumFiles.get(albumFilePosition).setNum(mAlbumFiles.get(albumFilePosition).getNum()-1);
            }
        }
        // When the last item is deleted the index steps back: with 3 items at position 2, one is
        // removed, leaving 2 items and position 1. Position 0 stays 0.
        if (sCurrentPosition > 0) { // Not negative
            if (sCurrentPosition >= mAlbumFiles.size()) { // Is last
                sCurrentPosition--;
            }
        }

        // A fresh adapter is bound so the pager reflects the shortened list.
        mView.bindData(mChoiceMode, new PreviewAlbumAdapter(this, mAlbumFiles), mAlbumFiles);

        onCurrentChanged(sCurrentPosition);
        setCheckedCount();
    }

    @Override
    public void cropImage() {
       // Opens the cropper on the current file with the widget's colors and zero padding ratio;
       // the result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
       CropImage.ActivityBuilder activity =
                CropImage.activity(
                        Uri.fromFile(new File(mAlbumFiles.get(sCurrentPosition).getPath())))
                        .setToolbarColor(mWidget.getToolBarColor())
                        .setStatusbarColor(mWidget.getStatusBarColor())
                        .setTextColor(mWidget.getTitleColor())
                        .setInitialCropWindowPaddingRatio(0);

        activity.start(SelcetedListActivity.this);
    }

    @Override
    public void cutVideo() {
        // Items with duration 1000 or less do nothing, with no message.
        if (mAlbumFiles.get(sCurrentPosition).getDuration() > 1000) {
            // Only mp4 files can be trimmed
            if (mAlbumFiles.get(sCurrentPosition).getExtension() != null
                    && mAlbumFiles.get(sCurrentPosition).getExtension().equalsIgnoreCase("mp4")) {
                // Trimming starts from the original path, not from getPath.
                startTrimActivity(Uri.fromFile(new File(mAlbumFiles.get(sCurrentPosition).getOriginalPath())));
            }else{
                    Toast.makeText(this, getResources().getString(com.jallerel.album.R.string.cant_trim), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Start activity for video trimming
     */
    private void startTrimActivity(@NonNull Uri uri) {
        Intent intent = new Intent(this, TrimmerActivity.class);
        // FileUtils.getPath turns the file Uri back into a path string for the trimmer.
        intent.putExtra(EXTRA_VIDEO_PATH, FileUtils.getPath(this, uri));
        startActivityForResult(intent, TRIMIMG_VIDEO_REQUEST_CODE);
    }

    /**
     * Process file conversion
     *
     * @param filePath path of the edited file, eg: cropped or trimmed.
     */
    private void processConversion(String filePath) {

        // The scanner is created lazily once and reused for later edits.
        if (mMediaScanner == null) {
            mMediaScanner = new MediaScanner(this);
        }
        // Scans the edited file so the media store knows it before it is converted.
        mMediaScanner.scan(filePath);

        // The conversion is built from the current item; the task then calls onConvertStart and
        // later onConvertCallback.
        PathConversion pathConversion = new PathConversion(mAlbumFiles.get(sCurrentPosition));
        PathConvertTask convertTask = new PathConvertTask(pathConversion, this);
        convertTask.execute(filePath);
    }

    @Override
    public void onConvertStart() {
        showLoadingDialog();
        mLoadingDialog.setMessage(R.string.album_converting);
    }

    @Override
    public void onConvertCallback(AlbumFile albumFile) {
        // The converted file replaces the current entry in both lists at the same index.
        mAlbumFiles.set(sCurrentPosition, albumFile);
        AlbumActivity.mCheckedList.set(sCurrentPosition, albumFile);
        mView.bindData(mChoiceMode, new PreviewAlbumAdapter(this, mAlbumFiles), mAlbumFiles);
        onCurrentChanged(sCurrentPosition);
        // The pager is repositioned again because binding a new adapter resets it.
        mView.setCurrentItem(sCurrentPosition);
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setupViews(mWidget);
        }
        // The isShowing check prevents a second show when conversion and thumbnail steps overlap.
        if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Async callbacks can arrive after the activity is destroyed, so the dismiss is skipped
        // then.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isDestroyed())
            mLoadingDialog.dismiss();
    }

    @Override
    public void finish() {
        // Every exit, whether result, cancel or permission denial, goes through here and clears
        // the static callbacks.
        sSizeFilter = null;
        sMimeFilter = null;
        sDurationFilter = null;
        sResult = null;
        sCancel = null;
        super.finish();
    }

    /**
     * Callback result.
     */
    private void callbackResult() {
        // Builds thumbnails for the final list; the task reports back through onThumbnailStart and
        // onThumbnailCallback.
        ThumbnailBuildTask buildTask = new ThumbnailBuildTask(this, mAlbumFiles, mEditMode, this);
        buildTask.execute();
    }

    @Override
    public void onThumbnailStart() {
        showLoadingDialog();
        mLoadingDialog.setMessage(R.string.album_thumbnail);
    }

    @Override
    public void onThumbnailCallback(ArrayList<AlbumFile> albumFiles) {
        dismissLoadingDialog();
        // With compression enabled, the result is delivered only after FileCompressionTask
        // finishes.
        if (mCompression) {
            new FileCompressionTask(this, albumFiles, mEditMode, new FileCompressionTask.CompressionCallback() {
                @Override
                public void onThumbnailCallback(ArrayList<AlbumFile> albumFiles) {
                    try {
                        AlbumActivity.mCheckedList = albumFiles;
                        if (sResult != null) sResult.onAction(albumFiles);
                        SelcetedListActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } else {
            // The shared list is replaced before sResult runs, so AlbumActivity sees the final
            // files.
            AlbumActivity.mCheckedList = albumFiles;
            if (sResult != null) sResult.onAction(albumFiles);
            finish();
        }
    }

    /**
     * Callback to cancel.
     */
    private void callbackCancel() {
        // Back press returns no list, only this cancel message.
        if (sCancel != null) sCancel.onAction("User canceled.");
        finish();
    }

    @Override
    public void onBackPressed() {
        callbackCancel();
    }
}
