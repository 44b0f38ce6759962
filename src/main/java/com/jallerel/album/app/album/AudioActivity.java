/*
 * Lets the user pick audio files from the device, optionally recording new ones, and hands the
 * checked files back through the static sResult callback. The caller fills the static filters and
 * callbacks before starting, along with the intent extras read in initializeArgument, and finish
 * clears the statics. Storage permission comes first; then a MediaReadTask scans with a
 * MediaReader and returns through onScanCallbackAudio, which stores the folders and the checked
 * list that every later tap, play and recorder result works on. Choice mode 1 toggles items up to
 * mLimitCount and waits for complete, while mode 2 returns the first tapped item at once.
 */
package com.jallerel.album.app.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jallerel.album.Action;
import com.jallerel.album.AlbumFolder;
import com.jallerel.album.AudioFile;
import com.jallerel.album.Filter;
import com.jallerel.album.HEPicker;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.app.album.data.MediaReadTask;
import com.jallerel.album.app.album.data.MediaReader;
import com.jallerel.album.mvp.BaseActivity;
import com.jallerel.audioplayer.AudioExoPlayerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Audio picker activity.</p>
 */
public class AudioActivity extends BaseActivity implements Contract.AudioPresenter, MediaReadTask.AudioCallback {

    /**
     * Request code for the screen shown when the scan finds no audio; its result is handled in
     * onActivityResult.
     */
    private static final int CODE_ACTIVITY_NULL = 1;

    /**
     * Set by the caller before the activity starts, read when the scan begins and nulled in
     * finish, so each launch must set them again.
     */
    public static Filter<Long> sSizeFilter;
    public static Filter<String> sMimeFilter;
    public static Filter<Long> sDurationFilter;
    public static Action<ArrayList<AudioFile>> sResult;
    public static Action<String> sCancel;

    /**
     * Null until onScanCallbackAudio runs; only the folder at index 0 is ever used.
     */
    private List<AlbumFolder> mAlbumFolders;
    private ArrayList<AudioFile> mCheckedList;
    private Contract.AudioView mView;

    private Widget mWidget;
    /**
     * Chooses which limit message tryCheckItem shows: 0 the image text, 1 the video text, anything
     * else the generic album text.
     */
    private int mFunction;
    private boolean mFilterVisibility;
    private int mLimitCount;
    private boolean mHasRecorder;
    private int mChoiceMode;
    private int mColumnCount;

    private MediaReadTask mMediaReadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_audio);

        initializeArgument();

        // The view calls back into this activity as its presenter for item taps, play, recorder
        // and complete.
        mView = new AudioView(this, mWidget, this);
        mView.setupViews(mWidget);
        mView.setTitle(mWidget.getTitle());
        mView.setTitleColor(mWidget.getTitleColor());
        mView.setSubTitleColor(mWidget.getTitleColor());
        // Complete stays hidden until permission is granted and loading starts.
        mView.setCompleteDisplay(false);
        if (mHasRecorder)
            mView.setRecorderDisplay(true);
        else
            mView.setRecorderDisplay(false);

        // Request code CODE_PERMISSION_STORAGE matches the case in onActivityResult that retries
        // onPermissionGranted.
        requestPermission(this, PERMISSION_STORAGE, CODE_PERMISSION_STORAGE);
    }

    /**
     * Initialize parameters.
     */
    private void initializeArgument() {
        Bundle argument = getIntent().getExtras();
        assert argument != null;

        mWidget = argument.getParcelable("KEY_INPUT_WIDGET");
        mFunction = argument.getInt("KEY_INPUT_FUNCTION");
        mFilterVisibility = argument.getBoolean("KEY_INPUT_FILTER_VISIBILITY");
        mLimitCount = argument.getInt("KEY_INPUT_LIMIT_COUNT");
        mHasRecorder = argument.getBoolean("KEY_INPUT_ALLOW_RECORDER");
        mChoiceMode = argument.getInt("KEY_INPUT_CHOICE_MODE");
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // The request code is ignored; loading starts only when storage permission is actually
        // held, and otherwise nothing happens.
        if (checkPermission(this, PERMISSION_STORAGE)) {
            mView.setCompleteDisplay(true);
            mView.setLoadingDisplay(true);

            // Files checked in an earlier session arrive through the intent and go to the task,
            // whose callback returns the checked list this activity then keeps.
            ArrayList<AudioFile> checkedList =
                    getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");

            MediaReader mediaReader = new MediaReader(this, sSizeFilter, sMimeFilter, sDurationFilter,
                    mFilterVisibility);
            mMediaReadTask = new MediaReadTask(mFunction, checkedList, mediaReader, this);
            mMediaReadTask.execute();
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        finish();
    }

    @Override
    public void tryCheckItem(final int position) {
        // Mode 1 toggles a file within the limit, mode 2 returns the tapped file at once, and any
        // other mode throws.
        switch (mChoiceMode) {
            case 1: {
                ArrayList<AudioFile> mAlbumFiles = mAlbumFolders.get(0).getAudioFiles();

                AudioFile checkedFile = mAlbumFiles.get(position);
                if (checkedFile.isChecked()) {
                    mAlbumFiles.get(position).setChecked(false);
                    mCheckedList.remove(mAlbumFiles.get(position));
                    setCheckedCount();
                    mView.notifyItem(position);
                } else {
                    // Example: with mLimitCount 3 and three files checked, a fourth tap only shows
                    // the plural limit message and checks nothing.
                    if (mCheckedList.size() >= mLimitCount) {
                        int msg;

                        switch (mFunction) {
                            case 0:
                                msg = R.plurals.album_check_image_limit;
                                break;
                            case 1:
                                msg = R.plurals.album_check_video_limit;
                                break;
                            case 2:
                            default:
                                msg = R.plurals.album_check_album_limit;
                                break;
                        }

                        mView.toast(getResources().getQuantityString(msg, mLimitCount, mLimitCount));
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
                // Single choice returns the data directly, as if "complete" was clicked.
                AudioFile checkedFile = mAlbumFolders.get(0).getAudioFiles().get(position);
                // The list is not cleared first, so anything already in it is returned together
                // with the tapped file.
                mCheckedList.add(checkedFile);
                setCheckedCount();
                if (sResult != null)
                    sResult.onAction(mCheckedList);
                finish();
                break;
            }

            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
    }

    /**
     * Opens the recorder with a dark widget that uses this screen's toolbar, status bar and title
     * colors; the first recorded file is added and checked, and a cancel from the recorder is
     * ignored.
     */
    @Override
    public void onRecorderClick() {

        HEPicker.
                record(this).
                widget(Widget.newDarkBuilder(this)
                        .title("Audio Recorder")
                        .toolBarColor(mWidget.getToolBarColor())
                        .statusBarColor(mWidget.getStatusBarColor())
                        .titleColor(mWidget.getTitleColor())
                        .build()).onResult(new Action<ArrayList<AudioFile>>() {
            @Override
            public void onAction(@NonNull ArrayList<AudioFile> result) {
                addFileToList(result.get(0));
            }
        }).onCancel(new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {

            }
        }).start();

    }

    /**
     * The new file ends up at index 0 whether the list was empty or not, and it is checked
     * directly rather than through tryCheckItem.
     */
    private void addFileToList(AudioFile albumFile) {
        List<AudioFile> albumFiles = mAlbumFolders.get(0).getAudioFiles();
        if (albumFiles.isEmpty()) {
            albumFiles.add(albumFile);
            mView.notifyDataSetChanged(albumFiles);
        } else {
            albumFiles.add(0, albumFile);
            mView.notifyDataSetChanged(albumFiles);
        }

        albumFile.setChecked(true);
        mCheckedList.add(albumFile);
        setCheckedCount();
    }

    @Override
    public void onPlayClick(int pos) {

        // Any failure while opening the player, including a bad position, is printed and
        // swallowed, so the screen stays open.
        try {
            ArrayList<AudioFile> mAlbumFiles = mAlbumFolders.get(0).getAudioFiles();
            AudioExoPlayerDialog dialog = AudioExoPlayerDialog.getInstance(this, mAlbumFiles.get(pos).getmData());
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        // Complete needs at least one checked file; otherwise it only shows a toast and the screen
        // stays open.
        if (mCheckedList.isEmpty()) {
            mView.toast(R.string.album_check_album_little);
        } else {
            if (sResult != null)
                sResult.onAction(mCheckedList);
            finish();
        }
    }

    private void setCheckedCount() {
        int checkedCount = mCheckedList.size();
        mView.setCheckedCount(checkedCount);
        // Example: two of five checked gives the subtitle 2/5 in mode 1; mode 2 clears it, and
        // other modes leave it as it is.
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
        switch (requestCode) {
            case CODE_ACTIVITY_NULL:
                // A result from the no-audio screen adds its first returned file; an OK result
                // with no data does nothing, while any other result code cancels the whole pick.
                if (resultCode == Activity.RESULT_OK){
                    if (data != null)
                        addFileToList(data.<AudioFile>getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST").get(0));
                }
                else
                    callbackCancel();
                break;
            case CODE_PERMISSION_STORAGE: {
                // Returning from the permission request re-runs the grant path, which itself
                // checks whether storage permission is now held.
                onPermissionGranted(280);
                break;
            }
            // Any other request code is treated as a cancel and closes the picker.
            default:
                callbackCancel();
                break;
        }
    }

    private void callbackCancel() {
        if (sCancel != null)
            sCancel.onAction("User canceled.");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Stops a scan still in progress before reporting the cancel.
        if (mMediaReadTask != null)
            mMediaReadTask.cancel(true);
        callbackCancel();
    }

    @Override
    public void finish() {
        // The static hooks are cleared on every exit path, success included, so a later launch
        // does not reuse this launch's filters or callbacks.
        sSizeFilter = null;
        sMimeFilter = null;
        sDurationFilter = null;
        sResult = null;
        sCancel = null;
        super.finish();
    }

    @Override
    public void onScanCallbackAudio(ArrayList<AlbumFolder> albumFolders,
                                   ArrayList<AudioFile> checkedFiles) {
        // The scan is done, so pressing back no longer needs to cancel it.
        mMediaReadTask = null;
        // Only multiple choice shows complete; single choice returns from the tap itself.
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

        // The fields are set before the empty check, so a file returned from the no-audio screen
        // can be added to this same folder and checked list.
        this.mAlbumFolders = albumFolders;
        this.mCheckedList = checkedFiles;
        if (albumFolders.get(0).getAudioFiles().isEmpty()) {
            // An empty first folder hands the same extras on to NullActivity, whose result comes
            // back under CODE_ACTIVITY_NULL.
            Intent intent = new Intent(this, NullActivity.class);
            intent.putExtras(getIntent());
            startActivityForResult(intent, CODE_ACTIVITY_NULL);
        } else {
            this.mAlbumFolders = albumFolders;
            this.mCheckedList = checkedFiles;
            mView.notifyDataSetChanged(albumFolders.get(0).getAudioFiles());
            setCheckedCount();
        }
    }
}
