/*
 * Records microphone audio to a 3GP/AAC file and lets the user replay it or hand it back as an
 * AudioFile. Each touch on the record image flips flagPlayStop: one phase deletes the previous
 * file, starts a MediaRecorder and a one-second Timer, and the next stops and releases them. Timer
 * ticks hop to the UI thread, advance the elapsed-seconds label and post updateVisualizer, which
 * feeds getMaxAmplitude samples to RecorderVisualizerView and reposts itself every 30 ms while
 * isRecording holds. The done item registers currentOutFile with MediaStore and passes the
 * resulting AudioFile to the presenter. The light-style branch of setupViews reads mCompleteMenu,
 * so it relies on onCreateOptionsMenu having run first.
 */
package com.jallerel.album.app.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.album.AudioFile;
import com.jallerel.album.R;
import com.jallerel.album.api.widget.Widget;
import com.jallerel.album.app.Contract;
import com.jallerel.album.impl.DoubleClickWrapper;
import com.jallerel.album.util.AlbumUtils;
import com.jallerel.album.util.ColorUtil;
import com.jallerel.album.util.SystemBar;
import com.jallerel.album.visualizer.Helper;
import com.jallerel.album.visualizer.RecorderVisualizerView;
import com.jallerel.audioplayer.AudioExoPlayerDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RecordView extends Contract.RecorderView implements View.OnClickListener {

    private Activity mActivity;

    /* views */
    private RelativeLayout rlVisualizer;
    private RelativeLayout rlRoot;
    private ImageView ivRecordPause;
    private Widget widget;

    private Toolbar mToolbar;
    private MenuItem mCompleteMenu;
    private boolean isPlaying,SONGPAUSED;
    private MediaRecorder myAudioRecorder;
    private String currentOutFile,fileName;
    /**
     * Flipped on every touch event the record image receives; true means the start branch ran
     * last, false means the stop branch did.
     */
    private boolean flagPlayStop;
    private boolean isRecording;
    private Visualizer mVisualizer;
    private RecorderVisualizerView visualizerView;
    /**
     * Created with no Looper argument, so it binds to the thread that builds this view, and
     * updateVisualizer runs there.
     */
    private Handler handler = new Handler();
    private AudioFile audioFile;
    private Timer timer;
    /**
     * Whole seconds shown in timerView; reset to 0 by startTimer and advanced only while
     * isRecording is true.
     */
    private int recorderSecondsElapsed;
    private TextView timerView;

    /**
     * Delay in milliseconds between amplitude samples passed to the visualizer.
     */
    public static final int REPEAT_INTERVAL = 30;

    /**
     * Samples the recorder's peak amplitude since the previous call and reposts itself, so it
     * keeps running until isRecording turns false or onBack or the stop branch removes it.
     */
    Runnable updateVisualizer = new Runnable() {
        @Override
        public void run() {
            if (isRecording) // if we are already recording
            {
                // get the current amplitude
                int x = myAudioRecorder.getMaxAmplitude();
                visualizerView.addAmplitude(x); // update the VisualizeView
                visualizerView.invalidate(); // refresh the VisualizerView

                // update in 30 milliseconds
                handler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public RecordView(Activity activity, Widget widget, Contract.RecordPresenter recordPresenter) {

        super(activity, widget, recordPresenter);
        mActivity = activity;
        /* Initialize views */
        this.widget = widget;
        // Views come from the activity's current layout, so the activity must call setContentView
        // before constructing this view.
        mToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        mToolbar.setOnClickListener(new DoubleClickWrapper(this));
        ivRecordPause = (ImageView) activity.findViewById(R.id.ivRecordPause);
        timerView = (TextView) activity.findViewById(R.id.tvTimer);
        timerView.setTextColor(widget.getTitleColor());
        rlVisualizer = (RelativeLayout) activity.findViewById(R.id.rlVisualizer);
        rlRoot = (RelativeLayout) activity.findViewById(R.id.rlRoot);
        // Requests a menu rebuild, which leads to onCreateOptionsMenu and sets mCompleteMenu.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a rebuilt menu from holding two copies of the inflated items.
        menu.clear();
        getMenuInflater().inflate(R.menu.album_menu_selected_list, menu);
        mCompleteMenu = menu.findItem(R.id.album_menu_done);
        if (widget != null)
            mCompleteMenu.setIcon(ColorUtil.getColoredDrawable(mActivity,R.drawable.ic_tick_icon, widget.getTitleColor()));
        else
            mCompleteMenu.setIcon(R.drawable.ic_tick_icon);

    }

    @Override
    protected void onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.album_menu_done) {
            // currentOutFile is set only once a start touch finds the recording folder; before
            // that it is null and the user just gets a toast.
            if (!TextUtils.isEmpty(currentOutFile)){
                saveToDB();
                getPresenter().onComplete(audioFile);
            } else {
                Toast.makeText(mActivity,mActivity.getResources().getString(R.string.recording_empty), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setupViews(Widget widget) {
        SystemBar.setNavigationBarColor(mActivity,widget.getNavigationBarColor());
        int statusBarColor = widget.getStatusBarColor();
        if (widget.getUiStyle() == Widget.STYLE_LIGHT) {
            // If the dark status-bar font cannot be applied, the widget colour is replaced by a
            // fixed black colour.
            if (SystemBar.setStatusBarDarkFont(mActivity, true)) {
                SystemBar.setStatusBarColor(mActivity, statusBarColor);
            } else {
                SystemBar.setStatusBarColor(mActivity, getColor(R.color.albumColorPrimaryBlack));
            }
            Drawable navigationIcon = getDrawable(R.drawable.album_ic_back_white);
            AlbumUtils.setDrawableTint(navigationIcon, getColor(R.color.albumIconDark));
            setHomeAsUpIndicator(navigationIcon);

            Drawable completeIcon = mCompleteMenu.getIcon();
            AlbumUtils.setDrawableTint(completeIcon, getColor(R.color.albumIconDark));
            mCompleteMenu.setIcon(completeIcon);
        } else {
            SystemBar.setStatusBarColor(mActivity, statusBarColor);
            setHomeAsUpIndicator(R.drawable.album_ic_back_white);
        }

        mToolbar.setBackgroundColor(widget.getToolBarColor());
        rlVisualizer.setBackgroundColor(widget.getToolBarColor());
        // Fills the visualizer area before any recording, with no amplitudes yet.
        visualizerView = new RecorderVisualizerView(mActivity,widget, null);
        visualizerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rlVisualizer.addView(visualizerView);
        // The action of the MotionEvent is not checked; any event delivered here toggles between
        // starting and stopping.
        ivRecordPause.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flagPlayStop = !flagPlayStop;
                if (flagPlayStop == true) {
                    mActivity.findViewById(R.id.btnPlaySlider).setVisibility(View.GONE);
                    mCompleteMenu.setVisible(false);
                    // Deletes the file of the previous take, if any; on the first start
                    // currentOutFile is null, new File(null) throws NullPointerException and
                    // cancel catches it.
                    cancel();
                    // A new visualizer view replaces the old one so amplitudes from the previous
                    // take are not redrawn.
                    rlVisualizer.removeAllViews();
                    visualizerView = new RecorderVisualizerView(mActivity,widget,null);
                    visualizerView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    rlVisualizer.addView(visualizerView);
                    ivRecordPause.setImageResource(R.drawable.album_ic_stop_icon);
                    Helper.getHelperInstance().makeHepticFeedback(mActivity);
                    if (Helper.getHelperInstance().createRecordingFolder()) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
                        String currentTimeStamp = dateFormat.format(new Date());
                        // One file per second: a name like recording_20240101_12_30_05.3gp comes
                        // from the timestamp format, so two starts within the same second target
                        // the same path.
                        fileName = "recording_"+currentTimeStamp+".3gp";
                        currentOutFile = AlbumUtils.getRecordingPath(mActivity).getAbsolutePath() + File.separator + fileName;
                        // MediaRecorder requires source, then output format, then encoder and
                        // output file before prepare, and prepare before start.
                        myAudioRecorder = new MediaRecorder();
                        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        myAudioRecorder.setOutputFile(currentOutFile);
                        try {
                            myAudioRecorder.prepare();
                            myAudioRecorder.start();
                            isRecording = true;
                        } catch (IllegalStateException e) {
                            Toast.makeText(mActivity,mActivity.getResources().getString(R.string.album_rec_fail), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            isRecording = false;
                            // Releasing and nulling the recorder here makes the stop branch skip
                            // stop on a recorder that never started.
                            myAudioRecorder.release();
                            myAudioRecorder = null;
                        } catch (IOException e) {
                            Toast.makeText(mActivity,mActivity.getResources().getString(R.string.album_rec_fail), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            isRecording = false;
                            myAudioRecorder.release();
                            myAudioRecorder = null;
                        }
                    } else{
                        Toast.makeText(mActivity,mActivity.getResources().getString(R.string.album_rec_fail_mkdir), Toast.LENGTH_LONG).show();
                        isRecording = false;
                    }
                    // Runs even when recording did not start; its ticks then change nothing
                    // because updateTimer checks isRecording.
                    startTimer();
                } else {
                    mActivity.findViewById(R.id.btnPlaySlider).setVisibility(View.VISIBLE);
                    mCompleteMenu.setVisible(true);
                    stopTimer();
                    ivRecordPause.setImageResource(R.drawable.album_ic_record_icon);
                    Helper.getHelperInstance().makeHepticFeedback(mActivity);
                    try {
                        // Null when the start branch failed or found no folder, so there is
                        // nothing to stop.
                        if(myAudioRecorder !=null) {
                            myAudioRecorder.stop();
                            myAudioRecorder.release();
                            myAudioRecorder = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        myAudioRecorder.release();
                        myAudioRecorder = null;
                    }
                    isRecording = false;
                    // Drops any pending visualizer post so sampling ends with the recording.
                    handler.removeCallbacks(updateVisualizer);
                }
                return false;
            }
        });

        mActivity.findViewById(R.id.btnPlaySlider).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays whatever file the last take wrote; the button is visible only after a
                // stop.
                AudioExoPlayerDialog player = AudioExoPlayerDialog.getInstance(mActivity, currentOutFile);
                player.show();
            }
        });
    }

    @Override
    public void setLoadingDisplay(boolean display) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Maps portrait to 1 and landscape to 0; square, undefined or any other value throws
     * AssertionError.
     */
    private int getOrientation(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return 1;
            case Configuration.ORIENTATION_LANDSCAPE:
                return 0;
            case Configuration.ORIENTATION_SQUARE:
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                throw new AssertionError("This should not be the case.");
        }
    }

    @Override
    public void setCompleteDisplay(boolean display) {
        // The done item is hidden whatever display is; only the stop branch of the record touch
        // shows it again.
        mCompleteMenu.setVisible(false);
        rlRoot.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindVisualizer() {

    }

    @Override
    public void onBack() {
        // Going back discards the current take: the file is deleted, then the timer, pending
        // visualizer posts and recorder are shut down.
        cancel();
        stopTimer();
        handler.removeCallbacks(updateVisualizer);
        if(myAudioRecorder !=null) {
            // As on the record button, stop throws when nothing was captured; the recorder is
            // released all the same.
            try {
                myAudioRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            myAudioRecorder.release();
            myAudioRecorder = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds the AudioFile returned to the presenter and inserts a matching row into the external
     * audio MediaStore table, then asks the media scanner to index the file.
     */
    private void saveToDB(){
        File recordingFile = new File(currentOutFile);
        File parentFile = recordingFile.getParentFile();
        audioFile = new AudioFile();
        audioFile.setmTitle(fileName);
        audioFile.setmAlbum(parentFile.getName());
        // Duration is read by preparing a MediaPlayer on the file; any failure is swallowed,
        // leaving audioFile's duration at its default, and the player is released either way.
        MediaPlayer mp=new MediaPlayer();
        try{
            mp.setDataSource(currentOutFile);
            mp.prepare();
            audioFile.setmDuration(mp.getDuration());
        }catch(Exception e){
        }finally {
            mp.release();
        }
        audioFile.setmData(currentOutFile);
        audioFile.setmArtist(MediaStore.UNKNOWN_STRING);
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Audio.Media.TITLE, fileName);
        // DATE_ADDED is stored in seconds, so 1700000000123 ms becomes 1700000000.
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
        values.put(MediaStore.Audio.Media.DATA, currentOutFile);
        // The album column takes the name of the folder holding the recording, matching
        // audioFile's album.
        values.put(MediaStore.Audio.Media.ALBUM, parentFile.getName());
        values.put(MediaStore.Audio.Media.DURATION, audioFile.getmDuration());

        ContentResolver contentResolver = mActivity.getContentResolver();
        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri newUri = contentResolver.insert(base, values);

        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(recordingFile)));

    }

    /**
     * Removes the file at currentOutFile; any exception, including the null path before the first
     * take, is only logged.
     */
    private void cancel()
    {
        try {
            File file = new File(currentOutFile);
            file.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets the count and cancels any earlier Timer so that only one schedule ticks; with delay 0
     * the first tick comes at once, so the label reads one second immediately and two a second
     * later.
     */
    private void startTimer() {
        recorderSecondsElapsed = 0;
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    /**
     * Nulling the timer lets this be called repeatedly, including when no timer was ever started.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's background thread, so the label update and the visualizer post are moved
     * onto the UI thread.
     */
    private void updateTimer() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    recorderSecondsElapsed++;
                    timerView.setText(Helper.formatSeconds(recorderSecondsElapsed));
                    handler.post(updateVisualizer);
                }
            }
        });
    }
}
