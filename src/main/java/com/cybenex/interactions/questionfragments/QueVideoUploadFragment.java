/*
 * Lets the user answer one video question and reports that answer to the host activity. A video
 * comes from the library picker (tap on an empty record button), from the gallery or camera
 * chooser once the video permission is granted, or from a transcoding or compression result. Every
 * route ends in setVideo, which checks the file, shows a thumbnail and stores the path in
 * videoFilePath; getInteractionAnswers later turns that path into the submitted answer. onAttach
 * must run first to restore the question and the host callback. onActivityCreated then wires the
 * views, prepares the camera target file and sets up the native work folder that transcoding
 * relies on.
 */
package com.cybenex.interactions.questionfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.exoplayer.videoplayer.PlayerActivity;
import com.jallerel.album.AlbumFile;
import com.jallerel.album.HEPicker;
import com.jallerel.network.connectivity.HEBaseFragment;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.listeners.VideoCompressionListener;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Connectivity;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;
import com.cybenex.util.HEUtils;
import com.netcompss.android.VideoCompressionUtils;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.ffmpeg4android.ProgressCalculator;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * The host activity must implement AddToSubmitInteractionData, because onAttach casts it to that
 * type and would throw ClassCastException otherwise.
 */
public class QueVideoUploadFragment extends HEBaseFragment implements View.OnClickListener, GetInteractionAnswers
        , VideoCompressionListener {
    private Typeface helvetica;
    private View parentView;
    private InteractionsQuestionsDTO questionDTO;
    private RelativeLayout rlMain;
    private ImageView ivImageCross;
    private ImageView ivRecordPlay;
    private ImageView ivAnswer;
    private AddToSubmitInteractionData addToSubmitInteractionData;
    private int sectionId;
    /**
     * Target file for camera capture. getFile replaces it on each call, and setupViews calls
     * getFile, so chooseVideo finds it set.
     */
    private File file;
    /**
     * Folder from getFile. After a native run, the log is copied into it.
     */
    private File dir;
    /**
     * The current answer. Null means nothing is selected: a tap on the record button then opens
     * the picker instead of the player, and getInteractionAnswers submits an empty list.
     */
    private String videoFilePath;
    /**
     * Captured just before the camera is launched and read back for request code 3, because the
     * result is taken from this field and not from the returned intent.
     */
    private String videoAbsoluteFilePath;
    private Context context;
    private static final String MP4_FILE_PREFIX = "VIDEO_";
    private static final String MP4_FILE_SUFFIX = ".mp4";
    private static final String ALBUM_NAME = "JalleRel";
    /**
     * Destination for a transcoded or compressed video. It is set from the picker's path or from a
     * fresh temp file in the gallery branch, and videoCompressionFinish reads it on success.
     */
    private String outputPath;
    /**
     * Temp file that receives the gallery copy. onPostExecute shows it once the copy succeeds.
     */
    private String copiedVideoPath;

    public QueVideoUploadFragment() {

    }

    /**
     * The question and section are kept in fields and in the arguments, which a fragment that the
     * system recreates through the empty constructor gets back in onAttach.
     */
    public QueVideoUploadFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        this.sectionId = currentSectionID;
        Bundle arguments = new Bundle();
        arguments.putParcelable("questionDTO", questionDTO);
        arguments.putInt("sectionId", currentSectionID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.he_fragment_videoupload, container,
                false);

        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        loadJNI();

    }

    LoadJNI vk;

    /**
     * Set to workFolder plus "vk.log". For example, if the files dir is <files>, the log is
     * <files>/vk.log. It is null until loadJNI runs.
     */
    String vkLogPath = null;
    String workFolder = null;
    String TAG = "QueVideoUploadFragment";

    /**
     * Uses the app's private files dir as the work folder. It copies the license there from assets
     * when needed, then checks it; the check's return code is only logged.
     */
    private void loadJNI() {
        vk = new LoadJNI();
        workFolder = getActivity().getApplicationContext()
                .getFilesDir() + "/";
        Utilities.i(TAG, "workFolder (license and logs location) path: "
                + workFolder);

        vkLogPath = workFolder + "vk.log";
        Utilities.i(TAG, "vk log (native log) path: "
                + vkLogPath);

        GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(getActivity(),
                workFolder);

        int rc = GeneralUtils.isLicenseValid(
                getActivity().getApplicationContext(), workFolder);

        Utilities.i(TAG, "License check RC: " + rc);
    }

    /**
     * One dialog field shared by runTranscoding and copyStream; each replaces it with a new
     * dialog, and the handler dismisses whichever one it holds.
     */
    public ProgressDialog progressBar;

    /**
     * Runs on runTranscoding's worker thread. A partial wake lock keeps the CPU running during the
     * native run and is released in the finally block whatever happens. Any Throwable is logged,
     * and the status is still read from the log afterwards.
     */
    private void runTranscodingUsingLoader(String[] commandStr, final String outputPath) {
        Utilities.i(TAG, "runTranscodingUsingLoader started...");
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
        Utilities.d(TAG, "Acquire wake lock");
        wl.acquire();
        commandValidationFailedFlag = false;

        try {
            vk.run(commandStr, workFolder, getActivity().getApplicationContext());
            Utilities.i(TAG, "vk.run finished.");
            // Copied into the public album folder only after a run that did not throw.
            GeneralUtils.copyFileToFolder(vkLogPath, dir.getAbsolutePath() + "/");
        } catch (CommandValidationException e) {
            Utilities.e(TAG, "vk run exeption.", e);
            commandValidationFailedFlag = true;
        } catch (Throwable e) {
            Utilities.e(TAG, "vk run exeption.", e);
        } finally {
            if (wl.isHeld()) {
                wl.release();
                Utilities.i(TAG, "Wake lock released");
            } else {
                Utilities.i(TAG, "Wake lock is already released, doing nothing");
            }
        }

        // When validation failed, the status is a fixed text and the log is not read. Otherwise
        // the final status line is read from vk.log. The flag is cleared at the start of each run.
        final String status;
        if (commandValidationFailedFlag) {
            status = "Command Vaidation Failed";
        } else {
            status = GeneralUtils.getReturnCodeFromLog(vkLogPath);
        }
        // Toasts and setVideo touch views, so the outcome is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "Failed" gets a toast pointing at the log path. "Finished OK" also makes
                // outputPath the answer. Any other status text, including the validation message,
                // is shown as it is.
                if (status.equals("Transcoding Status: Failed")) {
                    Toast.makeText(getActivity(), getString(R.string.check) + vkLogPath + getString(R.string.for_more_info),
                            Toast.LENGTH_LONG).show();
                } else if (status.equals("Transcoding Status: Finished OK")) {
                    Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();

                    setVideo(outputPath);

                } else {
                    Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Shows a non-cancelable 0–100 horizontal dialog, then starts a worker thread and a
     * progress-polling thread. The two threads coordinate only through the volatile
     * transcodingDone flag. The worker sets the flag in its finally block, and after a normal
     * return it sends FINISHED_TRANSCODING_MSG so that the handler dismisses the dialog.
     */
    public void runTranscoding(final String[] strCommand, final String outputPath) {
        // Cleared before either thread starts, so the poller does not see a true left over from an
        // earlier run and quit at once.
        transcodingDone = false;
        progressBar = new ProgressDialog(getActivity());
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setTitle(getString(R.string.saving));
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setCancelable(false);
        progressBar.show();

        new Thread() {
            public void run() {
                Utilities.d(TAG, "Worker started");
                try {
                    runTranscodingUsingLoader(strCommand, outputPath);
                    handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
                } catch (Exception e) {
                    Utilities.e("threadmessage", e.getMessage());
                } finally {
                    transcodingDone = true;
                }
            }
        }.start();

        new Thread() {
            // Built when the thread object is constructed on the calling thread, so vkLogPath must
            // already be set by loadJNI.
            ProgressCalculator pc = new ProgressCalculator(vkLogPath);

            public void run() {
                Utilities.d(TAG, "Progress update started");
                try {
                    // Polls every 300 ms. A value of 0 means no progress can be read yet and the
                    // loop keeps waiting. The thread leaves when progress is exactly 100 or when
                    // the worker thread has finished.
                    while (!transcodingDone) {
                        sleep(300);
                        int progress = pc.calcProgress();

                        // A reading above 100, for example 101, takes the continue branch like 0
                        // and is not shown.
                        if (0 == progress || progress >= 100) {
                            if (progress == 100) {
                                Utilities.i(TAG, "==== progress is 100, exiting Progress update thread");
                                pc.initCalcParamsForNextInter();
                                break;
                            } else
                                continue;
                        } else {
                            // Readings from 1 to 99 go straight to the bar. For example, 42 moves
                            // it to 42 of the maximum 100.
                            progressBar.setProgress(progress);
                        }
                    }
                } catch (Exception e) {
                    Utilities.e("threadmessage", e.getMessage());
                }
            }
        }.start();
    }

    /**
     * -1 makes the handler also call fExit after dismissing the dialog; 0 only dismisses it.
     */
    private final int STOP_TRANSCODING_MSG = -1;
    private final int FINISHED_TRANSCODING_MSG = 0;
    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs the
     * fragment, so messages from the worker are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Utilities.i(TAG, "Handler got message");
            if (null != progressBar) {
                progressBar.dismiss();

                if (msg.what == STOP_TRANSCODING_MSG) {
                    Utilities.i(TAG, "Got cancel message, calling fexit");
                    vk.fExit(getActivity().getApplicationContext());
                }
            }
        }
    };
    /**
     * Reset and read within one call of runTranscodingUsingLoader, on the worker thread.
     */
    private boolean commandValidationFailedFlag = false;
    /**
     * Volatile so the polling thread sees the worker's final write.
     */
    private volatile boolean transcodingDone = false;

    /**
     * The GradientDrawable is mutated before its stroke is changed, so the 2 px blue border
     * changes only this layout's background and not other views that share the drawable. getFile
     * then prepares the camera target.
     */
    private void setupViews() {
        helvetica = JalleRel.getHelveticaNeueMedium(getActivity());

        ivRecordPlay = (ImageView) parentView.findViewById(R.id.ivRecordPlay);
        ivRecordPlay.setOnClickListener(this);

        ivImageCross = (ImageView) parentView.findViewById(R.id.ivImageCross);
        ivImageCross.setOnClickListener(this);

        ivAnswer = (ImageView) parentView.findViewById(R.id.ivAnswer);

        rlMain = (RelativeLayout) parentView.findViewById(R.id.rlMain);

        GradientDrawable shape = (GradientDrawable) rlMain.getBackground().mutate();
        shape.setStroke(2, getActivity().getResources().getColor(R.color.blue_nav_bar_bg));
        rlMain.invalidate();
        getFile();
    }

    @Override
    public void onClick(View v) {
        // The record button either opens the picker or plays the chosen video, depending on
        // whether videoFilePath is null.
        if (v == ivRecordPlay) {
            if (null == videoFilePath) {
                HEPickerManager.openVideo(getActivity(), false, true, false
                        , Utilities.getAppColorsInHashMap(getActivity()),
                        new HEPickerManager.HEPickerListener() {
                            @Override
                            public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList result) {
                                ArrayList<AlbumFile> mAlbumFiles = result;
                                try {
                                    // Only the first picked file is used. An empty result list
                                    // throws IndexOutOfBoundsException, which the catch below
                                    // prints, and the selection stays unchanged.
                                    setVideo(mAlbumFiles.get(0));
                                    outputPath = mAlbumFiles.get(0).getPath();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel(String message) {

                            }
                        });
            } else {
                // Plays the selected path in PlayerActivity with content_type 3.
                Intent mpdIntent = new Intent(getActivity(), PlayerActivity.class)
                        .setData(Uri.parse(videoFilePath))
                        .putExtra("content_type", 3);
                startActivity(mpdIntent);
            }
        }
        if (v == ivImageCross) {
            // Clearing restores the record icon and its description and drops the thumbnail. With
            // videoFilePath null, the next tap picks again and the answer becomes empty.
            ivImageCross.setVisibility(View.GONE);
            ivRecordPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_video_record));
            ivRecordPlay.setContentDescription(getString(R.string.select_video));
            videoFilePath = null;
            ivAnswer.setImageDrawable(null);
        }
    }

    /**
     * Method to show dialog for selecting media either from gallery camera.
     */
    private void chooseVideo() {
        // setting values in alertdialog
        final CharSequence[] items = {getString(R.string.gallery),
                getString(R.string.camera)};
        // alert dialog set function
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.choose_source));
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                PreferenceHelper.isPerformingAction = true;
                // Item 0 is the gallery, using request code 2; the other item is the camera, using
                // code 3. onActivityResult switches on these same two codes.
                if (item == 0) {
                    PreferenceHelper.isPerformingAction = true;
                    Intent pickVideoIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    pickVideoIntent.setType("video/*");

                    startActivityForResult(
                            Intent.createChooser(pickVideoIntent,
                                    "Complete action using"), 2);

                    PreferenceHelper.IS_GALLARY_CAMERA_OPEN = true;
                } else {
                    Intent intent = new Intent(
                            MediaStore.ACTION_VIDEO_CAPTURE);
                    Uri fileUri;
                    // this Intent will launch the camera app
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(context,
                                context.getPackageName() + ".provider", file);
                    } else {
                        fileUri = Uri.fromFile(file);
                    }
                    // Stored because case 3 of onActivityResult reads the path from here.
                    videoAbsoluteFilePath = file.getAbsolutePath();

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);

                    startActivityForResult(intent, 3);

                    PreferenceHelper.IS_GALLARY_CAMERA_OPEN = true;

                }
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void setVideo(String videoPath) {
        // An empty or invalid path only shows the size toast and leaves the current selection as
        // it was.
        if (!TextUtils.isEmpty(videoPath) && HEUtils.isValidVideo(videoPath)) {
            ivImageCross.setVisibility(View.VISIBLE);
            ivRecordPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_audio_video));
            ivRecordPlay.setContentDescription(getString(R.string.play));
            videoFilePath = videoPath;
            // The thumbnail is built from the file itself at MINI_KIND size.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            final BitmapDrawable thumbDrawable = new BitmapDrawable(thumb);
            ivAnswer.setImageDrawable(thumbDrawable);
        } else {
            Toast.makeText(getActivity(),getString(R.string.max_video_size), Toast.LENGTH_SHORT).show();
        }
    }

    public void setVideo(AlbumFile albumFile) {
        // Same checks as the String overload. The thumbnail comes from the album's own thumb path
        // through the picker's album loader instead of being decoded from the video.
        if (!TextUtils.isEmpty(albumFile.getPath()) && HEUtils.isValidVideo(albumFile.getPath())) {
            ivImageCross.setVisibility(View.VISIBLE);
            ivRecordPlay.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_play_audio_video));
            ivRecordPlay.setContentDescription(getString(R.string.play));
            videoFilePath = albumFile.getPath();
            HEPicker.getAlbumConfig().getAlbumLoader().loadBitmap(ivAnswer,albumFile.getThumbPath());
        } else {
            Toast.makeText(getActivity(),getString(R.string.max_video_size), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the public Pictures/JalleRel folder if needed and picks a new random .mp4 name on
     * each call. The file itself is not created here; the camera writes to it.
     */
    public File getFile() {

        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // creating file
        file = new File(dir, UUID.randomUUID() + ".mp4");

        Utilities.v("FILE ABSOLUTE PATH", dir.getAbsolutePath());

        Utilities.v("FILE get PATH", dir.getPath());

        return file;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick or capture changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:

                    try {
                        // The picked content is copied into a new temp file in the album folder,
                        // and the copy becomes the answer once it finishes.
                        File mFile = createVideoFile();
                        copiedVideoPath = mFile.getPath();
                        InputStream is = getActivity().getContentResolver().openInputStream(data.getData());
                        // Create an output stream to the destination file
                        FileOutputStream output;
                        try {
                            output = new FileOutputStream(mFile);
                        } catch (IOException e) {
                            // The input is closed here because copyStream, which would close it,
                            // is never reached.
                            is.close();
                            throw e;
                        }

                        // Returns at once: the copy runs on an AsyncTask and setVideo is called
                        // later in onPostExecute, so no selection is set yet when this method
                        // returns.
                        copyStream(is, output);
                        // A second, separate temp file becomes outputPath, the destination for any
                        // later compressed output.
                        File outputPathFile = createVideoFile();
                        outputPath = outputPathFile.getAbsolutePath();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        // The camera wrote to the path saved before launch, so it is read from the
                        // field.
                        String filePath = videoAbsoluteFilePath;
                        if (!TextUtils.isEmpty(filePath)) {
                            setVideo(filePath);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }

    /**
     * Takes ownership of both streams and closes them when the copy ends. A processing dialog
     * shows on the UI thread while bytes move in the background, and a failure while reading,
     * writing or closing returns false, which skips setVideo.
     */
    public void copyStream(final InputStream input, final OutputStream output)
            throws IOException {

        AsyncTask<Object, Boolean, Boolean> getDownlaodedFile = new AsyncTask<Object, Boolean, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar = new ProgressDialog(getActivity());
                progressBar.setMessage(getString(R.string.processing));
                progressBar.setCancelable(false);
                if (null != progressBar)
                    progressBar.show();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                boolean isCopied = true;
                try {
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    int totalSize = 0;
                    // Copies in 1024-byte chunks. For example, a 2500-byte source reads 1024, 1024
                    // and 452 bytes, then -1, and logs a total of 2500.
                    while ((bytesRead = input.read(buffer)) != -1) {
                        totalSize += bytesRead;
                        output.write(buffer, 0, bytesRead);
                    }
                    Utilities.i("total size", "" + totalSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    isCopied = false;
                } finally {
                    try {
                        // Close the output stream
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isCopied = false;
                    }
                    try {
                        // Close the input stream
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isCopied = false;
                    }
                }

                return isCopied;
            }

            @Override
            protected void onPostExecute(Boolean b) {
                super.onPostExecute(b);
                if (null != progressBar && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                // The path passed is whatever copiedVideoPath holds when the copy ends, not
                // necessarily the file just copied.
                if (b) {
                    setVideo(copiedVideoPath);
                }
            }
        };
        getDownlaodedFile.execute();

    }

    /**
     * Names look like VIDEO_yyyyMMdd_HHmmss_<random>.mp4. createTempFile creates the empty file
     * and makes the name unique. If getAlbumDir returns null, File.createTempFile uses the default
     * temp directory instead.
     */
    public static File createVideoFile() throws IOException {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = MP4_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        File videoFile = File.createTempFile(videoFileName, MP4_FILE_SUFFIX, albumF);
        return videoFile;
    }

    /**
     * Returns null when external storage is not mounted, or when the folder can neither be made
     * nor found. mkdirs also returns false for a folder that already exists, which is why exists
     * is checked afterwards.
     */
    public static File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            storageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), ALBUM_NAME);
            if (storageDir != null) {
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        return null;
                    }
                }
            }
        }
        return storageDir;
    }

    /**
     * Size is compared in whole megabytes using integer division. For example, 5,138,022 bytes
     * gives 4 and passes, while 5,242,880 bytes gives 5, which is above 4, so it shows a toast and
     * returns false. A missing file has length 0 and passes.
     */
    public boolean fileLimitCheck(String filePath) {
        File file = new File(filePath);
        boolean flg = true;
        if (null != file) {
            if (file.length() / (1024 * 1024) > 4) {
                Toast.makeText(getActivity(), getString(R.string.invalid_file_size), Toast.LENGTH_LONG).show();
                flg = false;
            } else {
                flg = true;
            }
        }
        return flg;

    }

    @Override
    public void getInteractionAnswers() {

        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<InteractionSubmitData>();
        if (null != videoFilePath && videoFilePath.length() > 0) {

            InteractionSubmitData submitData = new InteractionSubmitData();
            submitData.setAnswerID(questionDTO.getArlstAnswers().get(0).getId());
            submitData.setValue(videoFilePath);
            submitData.setSectionID(sectionId);
            submitData.setQuestionID(questionDTO.getId());
            submitData.setFileType(33);
            arlstSubmitData.add(submitData);
            addToSubmitInteractionData.addToSubmitInteractionData(arlstSubmitData, true);

        } else {
            // returning an empty list when no video is selected
            addToSubmitInteractionData.addToSubmitInteractionData(arlstSubmitData, true);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A page that the system rebuilds after a rotation or a process restore gets its
        // question back from the arguments that the constructor set.
        questionDTO = getArguments().getParcelable("questionDTO");
        sectionId = getArguments().getInt("sectionId");
        context = getActivity();
        addToSubmitInteractionData = (AddToSubmitInteractionData) context;
    }

    @Override
    public void videoCompressionFinish(String message, int result) {
        // STATUS_SUCCESS uses the compressed output. STATUS_FAIL shows an error and falls back to
        // the original file. Any other code does nothing.
        if (result == VideoCompressionUtils.STATUS_SUCCESS) {
            reportTranscodeDone(outputPath);

        } else if (result == VideoCompressionUtils.STATUS_FAIL) {
            Toast.makeText(getActivity(), R.string.video_compression_error_msg, Toast.LENGTH_SHORT).show();
            reportTranscodeDone(videoFilePath);

        }
    }

    private void reportTranscodeDone(String filePath) {
        // An empty or invalid result shows the size-limit message, with Connectivity.MAX_SIZE
        // passed by MessageFormat as both argument 0 and argument 1.
        if (!TextUtils.isEmpty(filePath) && HEUtils.isValidVideo(filePath)) {
            setVideo(filePath);
        } else {
            String string = getString(R.string.upload_video_size_limit_msg);
            string = MessageFormat.format(string, Connectivity.MAX_SIZE, Connectivity.MAX_SIZE);
            Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
        }
    }

    Bitmap bitmap;

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The video permission request is the one that leads to the source chooser.
        if (requestCode == REQUEST_PERMISSIONS_VIDEO) {
            chooseVideo();
        }
    }
}
