/*
 * Hosts the recording screen: it reads the Widget and a function code from the launch intent,
 * builds RecordView with itself as presenter and asks for record permission. Until permission
 * arrives the view's root stays hidden; a grant shows it, while a denial, or a failed recheck in
 * onActivityResult, closes the screen. A finished take arrives through onComplete and is appended
 * to mCheckedList, which goes to sResult; back press tells the view to discard the take and
 * reports through sCancel. finish clears both static callbacks.
 */
package com.jallerel.album.app.album;

import android.content.Intent;
import android.os.Bundle;

import com.jallerel.album.Action;
import com.jallerel.album.AlbumFolder;
import com.jallerel.album.AudioFile;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.app.album.data.MediaReadTask;
import com.jallerel.album.mvp.BaseActivity;

import java.util.ArrayList;

public class RecorderActivity extends BaseActivity implements Contract.RecordPresenter, MediaReadTask.AudioCallback {

    private int mFunction;
    /**
     * Collects the AudioFiles sent to sResult; starts empty, and onScanCallbackAudio can replace
     * it wholesale.
     */
    private ArrayList<AudioFile> mCheckedList;
    private Widget mWidget;
    private Contract.RecorderView mView;

    /**
     * These static callbacks are set by the caller before launching, are invoked only if
     * non-null, and are cleared in finish.
     */
    public static Action<String> sCancel;
    public static Action<ArrayList<AudioFile>> sResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_recorder);

        // Has to run before the view is built, because mWidget feeds the view's constructor and
        // setupViews.
        initializeArgument();

        mCheckedList = new ArrayList<>();

        mView = new RecordView(this, mWidget, this);
        mView.setupViews(mWidget);
        mView.setTitle(mWidget.getTitle());
        mView.setTitleColor(mWidget.getTitleColor());
        mView.setSubTitleColor(mWidget.getTitleColor());
        // Hides the recording UI until permission is granted.
        mView.setCompleteDisplay(false);

        // Request code CODE_PERMISSION_RECORD is matched again in onActivityResult when permission
        // is checked after returning.
        requestPermission(this, PERMISSION_RECORD, CODE_PERMISSION_RECORD);
    }

    private void initializeArgument() {
        Bundle bundle = getIntent().getExtras();
        // Java assertions are normally disabled on Android, so a launch without extras fails at
        // the next line with a NullPointerException instead.
        assert bundle != null;

        mWidget = bundle.getParcelable("KEY_INPUT_WIDGET");
        mFunction = bundle.getInt("KEY_INPUT_FUNCTION");
    }


    @Override
    protected void onPermissionGranted(int requestCode) {
        mView.setCompleteDisplay(true);
        mView.bindVisualizer();
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        finish();
    }

    @Override
    public void onStartRecording() {

    }

    @Override
    public void onStopRecording() {

    }

    @Override
    public void onDeleteRecording() {

    }

    @Override
    public void onComplete(AudioFile audioFile) {
        // With the list still empty this yields a one-element result containing just the new
        // recording.
        mCheckedList.add(audioFile);
        if (sResult != null)
            sResult.onAction(mCheckedList);
        finish();
    }

    @Override
    public void onScanCallbackAudio(ArrayList<AlbumFolder> albumFolders, ArrayList<AudioFile> checkableAudioList) {
        mCheckedList = checkableAudioList;
    }
    @Override
    public void onBackPressed() {
        // Lets the view delete the unsaved take and release the recorder before the screen closes.
        mView.onBack();
        if (sCancel != null)
            sCancel.onAction("User canceled.");
        finish();
    }

    @Override
    public void finish() {
        // The static callbacks are cleared on every exit path, so they do not keep the caller
        // reachable after this screen closes.
        sResult = null;
        sCancel = null;
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_PERMISSION_RECORD) {
            // Rechecks the permission on return, since the user may have granted it outside the
            // normal request dialog.
            if (checkPermission(this, PERMISSION_RECORD)) {
                onPermissionGranted(CODE_PERMISSION_RECORD);
            } else {
                finish();
            }
        }
    }
}
