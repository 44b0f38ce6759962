/*
 * Presents one interaction question and collects one answer, chosen by the survey type passed in
 * the intent: a typed line, a QR or bar code scan, an AR image id, or an uploaded picture.
 * onCreate reads the question and survey data from the extras; setUpViews builds the screen and
 * picks the answer mode, and setFont then applies fonts and app colors. Permission callbacks
 * launch the scanner or image picker, and onActivityResult stores the outcome in scanResult plus a
 * mode flag. Submit, back and home all finish with the same mode-keyed result extra, while
 * question media plays through an image, a video or a MediaPlayer that is prepared on first tap
 * and released in onPause.
 */
package com.cybenex.interactions.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jallerel.album.AlbumFile;
import com.jallerel.audioplayer.AudioPlayer;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.hepickerhelper.HEPickerManager;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.ImageUtils;
import com.jallerel.network.utils.RuntimePermissionsUtils;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.util.HEUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * HEScavangerHuntFlow - Activity used to handle different types of question Answer.
 * It handles different question type, ex:- QR code, Bar code, AR, Image upload, Single Line.
 *
 * @see HEBaseAppCompatActivity
 */
public class HEScavangerHuntFlow extends HEBaseAppCompatActivity  implements View.OnClickListener{
    private Toolbar toolbar;
    private TextView tvInteractionHeaderTitle;
    private Button btnSubmit;
    /**
     *It's a dummy button used to display the Scan
     */
    private TextView button;
    private TextView question;
    private ImageView ivQuestion;
    private VideoView ivQueVideo;
    private ImageView ivQueAudio;
    private MediaPlayer mediaPlayer;
    private AudioPlayer audioPlayer;
    /**
     * Progress dialog created in setUpViews; Player shows it while the question audio is being
     * prepared and dismisses it afterwards.
     */
    ProgressDialog heProgressIndicator;
    private int type;
    private InteractionsQuestionsDTO interactionsQuestionsDTO;
    /**
     * True while the audio icon is in its playing state; onClick toggles it, and onPause and audio
     * completion reset it to false.
     */
    private boolean playPause;
    private RelativeLayout rlImageMain,rlInteractionDetails;
    private ImageView ivTakePic,ivAnswer;
    private File dir;
    /**
     * Set by getFile just before the camera is launched; the request 1 branch of onActivityResult
     * reads it back to find the captured photo.
     */
    private File file;
    /**
     * Save the Local image path
     */
    private String imageViewPath;
    /**
     * Stays true until Player has prepared and started mediaPlayer, so a play tap knows whether to
     * prepare a new player or just resume the existing one.
     */
    private boolean initialStage = true;
    private MediaController ctlr;
    /**
     * Empty until setQuestionAudio finds a question audio URL; Player passes this value to
     * setDataSource.
     */
    private String audioUrl="";


    private long sizeInBytes;
    /**
     * Whole megabytes from sizeInBytes using integer division, so any value under 1,048,576 bytes
     * gives 0.
     */
    private long sizeInMb;

    private ImageView ivInteractionHeader;
    /**
     * Built in setUpViews, which must run before setFont uses it for the header logo.
     */
    private DisplayImageOptions options;
    private ImageView ivInteractionClose;
    private ImageView ivImageCross;

    /**
     * Images, QR, AR - Save the image path/barcode/image id
     */
    private String scanResult;

    /**
     * These two flags record which scan button asked for camera permission, so that
     * onPermissionsGranted knows what to launch once access is granted.
     */
    private boolean isARScanClicked = false;
    private boolean isScanClicked = false;
    /**
     *To determine AR scan mode
     */
    private boolean isARScan = false;
    /**
     *To determine QR scan mode
     */
    private boolean isQRScan = false;
    /**
     *To determine the image upload case
     */
    private boolean isImageUpload = false;
    /**
     * Gates the IMAGE result. It is set when a picture is chosen and cleared by the cross icon,
     * while scanResult keeps its old path.
     */
    private boolean imageSelected = false;


    private EditText singleLineEt;
    /**
     * Set only for survey type 1. It takes precedence over every other mode when the result is
     * built.
     */
    private boolean isSingleLine = false;
    private String singleLine;
    Bitmap bitmap;
    private TextView surveyTitle;
    private ImageView surveyImage;
    /**
     * Only the values 1, 9, 10, 11 and 15 configure an answer widget in setUpViews.
     */
    private int questionType;
    private int sectionId;
    private InteractionsSurveyData surveyData;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_scavanger_flow);
        setHomeEnabled(false);
        // Without extras, the DTO and survey data stay null, and setUpViews and setFont read them
        // without checks, so callers must supply both.
        if (getIntent().getExtras() != null) {
            questionType = getIntent().getExtras().getInt("SURVEY_TYPE");
            interactionsQuestionsDTO = getIntent().getExtras().getParcelable("INTERACTION_QUESTIONS_DTO");
            surveyData = getIntent().getExtras().getParcelable("INTERACTION_SURVEY_DATA");
        }
        // Order matters: setFont uses the views and image options that setUpViews creates.
        setUpViews();
        setFont();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The camera request code resumes a pending scan. The flags set by the scan buttons decide
        // between the AR path and the barcode scanner.
        if (requestCode == REQUEST_PERMISSIONS_CAMERA) {
            if (isARScanClicked) {
                callARScanActivity();
            } else if (isScanClicked) {
                openScanner();
            }
            // Both flags are cleared so that a later grant does not relaunch a scan nobody asked
            // for.
            isARScanClicked = false;
            isScanClicked = false;
        } else if (requestCode == REQUEST_PERMISSIONS_CAMERA_STORAGE) {
            // The camera and storage request code opens the image picker with the app colors. Its
            // listener handles a picked image the same way as the gallery branch of
            // onActivityResult.
            HEPickerManager.openImage(HEScavangerHuntFlow.this, false, true,false,false,
                    Utilities.getAppColorsInHashMap(HEScavangerHuntFlow.this), new HEPickerManager.HEPickerListener() {
                        @Override
                        public void onCallbacks(HEPickerManager.PICKER_TYPE pePickerType, ArrayList result) {
                            // Only the first picked file is used.
                            ArrayList<AlbumFile> mAlbumFiles = result;
                            isImageUpload = true;
                            String selectedPath = mAlbumFiles.get(0).getPath();
                            // The picked path is replaced by the path that GetScaledBitmapPath
                            // returns. A null return leaves the screen and answer unchanged.
                            selectedPath = ImageUtils.GetScaledBitmapPath(Uri.fromFile(new File(selectedPath)), HEScavangerHuntFlow.this);

                            if (selectedPath != null) {
                                File selectedFile = new File(selectedPath);
                                sizeInBytes = selectedFile.length();
                                // Size in whole megabytes. For example, 3,500,000 / 1,048,576
                                // truncates to 3.
                                sizeInMb = sizeInBytes / 1048576;
                                // Decodes a small thumbnail, targeting 100 by 100, for the answer
                                // preview.
                                Bitmap tmb = ImageUtils.decodeSampledBitmapFromFile(selectedPath, 100, 100);
                                if (selectedPath != null && !selectedPath.equals("")) {
                                    imageSelected = true;
                                }
                                ivAnswer.setImageBitmap(tmb);
                                // This local path becomes the IMAGE extra when the activity
                                // finishes.
                                scanResult = selectedPath;
                                // Swapping the take-picture icon for the cross lets the user clear
                                // the choice through onClick.
                                ivImageCross.setVisibility(View.VISIBLE);
                                ivTakePic.setVisibility(View.GONE);

                            }

                        }

                        @Override
                        public void onCancel(String tag) {

                        }
                    });
        }
    }

    /**
     * This will initially set color,themes and corresponding auto layout adjustments
     */
    private void setFont() {
        /**
         * Set up the background color related things
         */
        HESdkStyleSheet.setNavigationBarBlue(HEScavangerHuntFlow.this, toolbar,surveyData.getTitle());
        // surveyData comes from the intent extras, so it must be non-null here.
        tvInteractionHeaderTitle.setText(surveyData.getTitle());
        ImageLoader.getInstance().displayImage(surveyData.getLogo(), ivInteractionHeader, options);
        /**
         * Configure the action bar
         */
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHideOnContentScrollEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        // The font is loaded from the assets path "fonts/roboto_light.ttf", and the same face is
        // reused for the scan and submit buttons.
        Typeface tfInteractionTitle = HESdkStyleSheet.getRequiredFonts(HEScavangerHuntFlow.this, "fonts/" + "roboto_light.ttf");
        tvInteractionHeaderTitle.setTypeface(tfInteractionTitle);

        Typeface tfNext = HESdkStyleSheet.getRequiredFonts(HEScavangerHuntFlow.this, "fonts/" + "roboto_light.ttf");
        Typeface tfQuestion = HESdkStyleSheet.getRequiredFonts(HEScavangerHuntFlow.this, "fonts/" + "roboto_regular.ttf");
        button.setTypeface(tfNext);
        btnSubmit.setTypeface(tfNext);
        // Optional app colors override the toolbar, header background and title color. Each key is
        // checked on its own, and Color.parseColor throws IllegalArgumentException for a value it
        // cannot parse.
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(HEScavangerHuntFlow.this);
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            rlInteractionDetails.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }
        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            tvInteractionHeaderTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        }
        question.setTypeface(tfQuestion, Typeface.NORMAL);
    }

    /**
     * opening scanner
     */
    public void openScanner() {
        // When no camera is available, the user gets a toast instead of the scanner.
        if (isCameraAvailable()) {
            HEUtils.scanBarcode(HEScavangerHuntFlow.this);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.rare_camera_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * code to check whether camera available or not
     *
     * @return
     */
    public boolean isCameraAvailable() {
        // Reports whether the device declares the camera feature.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set on every returned result, whatever the request code or outcome.
        PreferenceHelper.IS_GALLARY_CAMERA_OPEN = true;
        Utilities.v("ADD ACTIVITY", "FLAG FALSE");
        // Cancelled or failed results change nothing, so a previous answer survives.
        if (resultCode == RESULT_OK) {
            // Request 5 carries an AR result under IMAGE_ID. It is echoed into the text field, and
            // isARScan makes the finish paths return it as IMAGE_ID.
            if (requestCode == 5) {
                /**
                 * AR scan result
                 */
                scanResult = data.getStringExtra("IMAGE_ID");
                isARScan = true;
                singleLineEt.setVisibility(View.VISIBLE);
                singleLineEt.setText(scanResult);
            } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
                /**
                 * QR scan Result
                 */
                isQRScan = true;
                // isQRScan is set before the contents are checked, so the finish paths return
                // SCAN_RESULT even when the scan produced no text.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    scanResult = result.getContents();
                    if (!TextUtils.isEmpty(scanResult)) {
                        singleLineEt.setVisibility(View.VISIBLE);
                        singleLineEt.setText(scanResult);
                    }
                }

            } else if (requestCode == 1) {
                /**
                 * Image upload
                 */
                isImageUpload = true;
                // The media scanner broadcast makes the new photo visible to the gallery. On
                // Android N and above a FileProvider content URI with authority package name +
                // ".provider" is used, because file URIs shared across apps are rejected there.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri;
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    contentUri =  FileProvider.getUriForFile(this, this.getPackageName() + ".provider",  file);
                }else{
                    contentUri =  Uri.fromFile(file);
                }
                mediaScanIntent.setData(contentUri);
                this.sendBroadcast(mediaScanIntent);
                try {
                    String imageFilePath = file.getAbsolutePath();
                    // The FileProvider URI is used here on every version. It requires the provider
                    // to be declared with that authority and to cover the Pictures directory.
                    Uri uri =FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
                    String filePath = ImageUtils.GetScaledBitmapPath(uri, this);
                    setImage(filePath);
                    imageSelected = true;
                    scanResult = filePath;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 2) {

                isImageUpload = true;
                Uri selectedImageUri = data.getData();
                String selectedPath = ImageUtils.getPath(HEScavangerHuntFlow.this, selectedImageUri);

                if (selectedPath != null) {
                    File selectedFile = new File(selectedPath);
                    sizeInBytes = selectedFile.length();
                    sizeInMb = sizeInBytes / 1048576;
                    Bitmap tmb = ImageUtils.decodeSampledBitmapFromFile(selectedPath, 100, 100);
                    if (selectedPath != null && !selectedPath.equals("")) {
                        imageSelected = true;
                    }
                    ivAnswer.setImageBitmap(tmb);
                    scanResult = selectedPath;
                    ivImageCross.setVisibility(View.VISIBLE);
                    ivTakePic.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Initialization method
     */
    private void setUpViews() {
        // The image loader must be initialised before setQuestionImage and setFont call
        // displayImage.
        HEBaseActivity.initImageLoader(HEScavangerHuntFlow.this);
        toolbar = (Toolbar)findViewById(R.id.app_bar);
        rlInteractionDetails = (RelativeLayout)findViewById(R.id.rlInteractionDetails);
        rlInteractionDetails.setVisibility(View.VISIBLE);
        ivInteractionClose = (ImageView)findViewById(R.id.ivClose);
        ivInteractionClose.setOnClickListener(this);
        tvInteractionHeaderTitle = (TextView)findViewById(R.id.tvInteractionTitle);
        ivInteractionHeader = (ImageView)findViewById(R.id.ivInteractionHeader);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(HEScavangerHuntFlow.this);
        // Shows rounded corners with radius 5, uses memory and disk caching with power-of-two
        // downsampling, and falls back to default icons while loading, for an empty URI, or on
        // failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_default_icon_loading)
                .showImageForEmptyUri(R.drawable.interaction_default_icon)
                .showImageOnFail(R.drawable.interaction_default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();

        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        surveyImage = (ImageView) findViewById(R.id.ivSurvey);
        surveyTitle = (TextView) findViewById(R.id.tvTitle);
        question = (TextView) findViewById(R.id.questionTxt);
        button = (TextView) findViewById(R.id.button);
        singleLineEt = (EditText) findViewById(R.id.singleLineEt);
        // A single controller shared by the question video in setQuestionImage.
        ctlr = new MediaController(this);

        // Mandatory questions are shown with a leading asterisk.
        if(interactionsQuestionsDTO.isMandatory()){
            question.setText("*" + interactionsQuestionsDTO.getQuestion());
        }else{
            question.setText(interactionsQuestionsDTO.getQuestion());
        }

        ivQuestion = (ImageView) findViewById(R.id.ivQueImage);
        ivQueAudio = (ImageView) findViewById(R.id.ivAudioImage);
        ivQueAudio.setOnClickListener(this);
        ivQueVideo = (VideoView) findViewById(R.id.ivQueVideo);
        audioPlayer = (AudioPlayer) findViewById(R.id.audioPlayer);
        // Question media is set up only after its views are found and the display options are
        // built.
        setQuestionImage();
        setQuestionAudio();
        rlImageMain = (RelativeLayout) findViewById(R.id.rlImage);
        // The cast assumes the layout gives rlImage a GradientDrawable background. mutate() keeps
        // the stroke change from reaching other views that share the same drawable state.
        GradientDrawable gradientDrawable = (GradientDrawable) rlImageMain.getBackground().mutate();
        gradientDrawable.setStroke(2,getResources().getColor(R.color.blue_nav_bar_bg));
        rlImageMain.invalidate();
        ivTakePic = (ImageView) findViewById(R.id.ivTakePic);
        ivTakePic.setOnClickListener(this);
        ivAnswer = (ImageView) findViewById(R.id.ivAnswer);
        ivImageCross = (ImageView) findViewById(R.id.ivImageCross);
        ivImageCross.setOnClickListener(this);

        /**
         * Question type-15 => 'AR Scan'
         */
        if (questionType == 15) {
            // Type 15 hides the text field, and its button only asks for camera permission. After
            // a grant, callARScanActivity shows a toast.
            button.setVisibility(View.VISIBLE);
            singleLineEt.setVisibility(View.GONE);
            rlImageMain.setVisibility(View.GONE);
            button.setText(getString(R.string.scan_image));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isARScanClicked = true;
                    isScanClicked = false;
                    callCameraPermission();
                }
            });
        }
        /**
         * Question type-9 => 'QR Code' , Question type-10 => 'Bar Code'
         */
        else if (questionType == 9 || questionType == 10) {
                // For types 9 and 10, the text field is disabled rather than hidden, so a scanned
                // value appears read-only once onActivityResult fills it.
                button.setVisibility(View.VISIBLE);
                singleLineEt.setEnabled(false);
                rlImageMain.setVisibility(View.GONE);
                if (questionType == 9) {
                    button.setText(getString(R.string.scan_qr_code));
                } else {
                    button.setText(getString(R.string.scan_bar_code));
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isScanClicked = true;
                        isARScanClicked = false;
                        callCameraPermission();
                    }
                });
            }

        /**
         * Question type-11 => 'Image Upload'
         */
        else if (questionType == 11) {
            // Type 11 shows only the image box. The button text is set but the button stays
            // hidden, and picking starts from ivTakePic.
            button.setVisibility(View.GONE);
            singleLineEt.setVisibility(View.GONE);
            rlImageMain.setVisibility(View.VISIBLE);
            button.setText(getString(R.string.take_picture));
        }
        /**
         * Question type-1 => 'Single Line'
         */
        else if (questionType == 1) {
            // Type 1 hides the scan button and image box and shows an editable hint field. Any
            // other type configures no answer widget.
            button.setVisibility(View.GONE);
            rlImageMain.setVisibility(View.GONE);
            singleLineEt.setHint(getString(R.string.hint_text));
            singleLineEt.setVisibility(View.VISIBLE);
            isSingleLine = true;

        }

        // Submit stops the audio player, then returns the first matching mode in a fixed order:
        // single line, AR, QR, image. If nothing matches, no result is set and the caller sees
        // RESULT_CANCELED.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }

                if (isSingleLine) {

                    // The text is trimmed, so empty or whitespace-only input sets no result.
                    if (singleLineEt.getText().toString().trim().length() > 0) {
                        singleLine = singleLineEt.getText().toString().trim();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("SINGLE_LINE", singleLine);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }
                } else if (isARScan == true) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("IMAGE_ID", scanResult);
                    intent.putExtras(b);
                    setResult(RESULT_OK, intent);

                } else if (isQRScan == true) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("SCAN_RESULT", scanResult);
                    intent.putExtras(b);
                    setResult(RESULT_OK, intent);
                } else if (isImageUpload == true && imageSelected) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGE", scanResult);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }


                finish();
            }
        });

    }

    /**
     * Method to request permission for camera.
     */
    private void callCameraPermission() {
        // The outcome arrives through onPermissionsGranted, which reads isARScanClicked and
        // isScanClicked.
        RuntimePermissionsUtils.requestCameraPermission(HEScavangerHuntFlow.this);
    }

    /**
     * AR scanning is not available; inform the user
     */
    private void callARScanActivity() {
        Toast.makeText(this,getString(R.string.ar_scanner_not_present),Toast.LENGTH_LONG).show();
    }

    /**
     * Get image path from uri
     *
     * @param uri
     * @return
     */
    public String getImagePath(Uri uri) {
        // Reads the DATA column of the first row returned for the URI. A null URI returns null.
        String path = null;

        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * Shows a warning when the file is larger than 4mb.
     *
     * @param filePath
     * @return always false
     */
    public boolean fileLimitCheck(String filePath) {
        File f = new File(filePath);
        if (f != null) {

            // Compares whole megabytes. For example, 5,000,000 bytes gives 4, which is not above
            // 4, so the toast needs at least 5 × 1,048,576 = 5,242,880 bytes.
            long fileSize = f.length() / 1048576;

            if (fileSize > 4) {
                Toast.makeText(HEScavangerHuntFlow.this, getString(R.string.invalid_file_size), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * decode a sampled bitmap for the requested width and height
     */
    public Bitmap decodeSampledBitmapFromResource(String imagepath,
                                                  int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills in the image dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagepath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass decodes pixels, downsampled by the computed inSampleSize.
        Bitmap map = BitmapFactory.decodeFile(imagepath, options);

        return map;
    }

    /**
     * Computes the sample factor as the smaller of the rounded height and width ratios. For
     * example, a 3000 by 4000 image with a 100 by 100 request gives ratios 30 and 40, so 30 is
     * chosen. BitmapFactory then rounds this down to a power of two, 16.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested size in both dimensions keeps factor 1 and is
        // decoded at full size.
        if (height > reqHeight || width > reqWidth) {

            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }



    public void setImage(String imagePath) {
        // Keeps the camera photo's path, shows a thumbnail decoded at about 100 by 100, and swaps
        // the take-picture icon for the cross.
        imageViewPath = imagePath;
        ivAnswer.setImageBitmap(decodeSampledBitmapFromResource(imageViewPath, 100, 100));
        ivImageCross.setVisibility(View.VISIBLE);
        ivTakePic.setVisibility(View.GONE);
    }
    /**
     * get local uri for storing file
     */
    public File getFile() {
        /**
         * Linking the storage path
         */
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JalleRel");
        /**
         * Check for if path is present
         */
        if (!dir.exists()) {
            /**
             * If not create a new one
             */
            dir.mkdir();
        }
        /**
         * Select a path and name for the image
         */
        file = new File(dir, UUID.randomUUID() + ".jpg");
        // Each call creates a new UUID-named JPEG under Pictures/JalleRel and stores it in the
        // field. The last file handed to the camera is the one onActivityResult reads. The result
        // of mkdir is not checked.
        return file;
    }

    /**
     * choose picture from gallery or camera
     */
    private void choosePicture() {
        // Item index 0 is the gallery and 1 the camera, matching the array order. Their request
        // codes 2 and 1 select the branches in onActivityResult.
        final CharSequence[] items = new CharSequence[]{getString(R.string.gallery), getString(R.string.camera)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.choose_source));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Utilities.v("ADD ACTIVITY", "FLAG TRUE");
                // The flags are set before leaving for the gallery or camera.
                PreferenceHelper.isPerformingAction = true;
                if (item == 0) {
                    Intent gallaryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(gallaryIntent, 2);
                    PreferenceHelper.IS_GALLARY_CAMERA_OPEN = true;
                } else {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        // The camera app writes the full-size photo to the URI in EXTRA_OUTPUT. It
                        // is a FileProvider URI on Android N and above and a file URI below.
                        fileUri =  FileProvider.getUriForFile(HEScavangerHuntFlow.this, HEScavangerHuntFlow.this.getPackageName() + ".provider",  getFile());
                    }else{
                        fileUri =  Uri.fromFile(getFile());
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(cameraIntent, 1);
                    PreferenceHelper.IS_GALLARY_CAMERA_OPEN = true;
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {

        // Builds the same result, in the same order, as the submit button, then finishes.
        if (isSingleLine) {
            if (singleLineEt.getText().toString().trim().length() > 0) {
                singleLine = singleLineEt.getText().toString().trim();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("SINGLE_LINE", singleLine);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
        } else if (isARScan == true) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putString("IMAGE_ID", scanResult);
            intent.putExtras(b);
            setResult(RESULT_OK, intent);

        } else if (isQRScan == true) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putString("SCAN_RESULT", scanResult);
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
        } else if (isImageUpload == true && imageSelected) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE", scanResult);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button returns the same answer as back and submit.
        switch (item.getItemId()) {
            case android.R.id.home:

                if (isSingleLine) {
                    if (singleLineEt.getText().toString().trim().length() > 0) {
                        singleLine = singleLineEt.getText().toString().trim();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("SINGLE_LINE", singleLine);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }
                } else if (isARScan == true) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("IMAGE_ID", scanResult);
                    intent.putExtras(b);
                    setResult(RESULT_OK, intent);
                } else if (isQRScan == true) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("SCAN_RESULT", scanResult);
                    intent.putExtras(b);
                    setResult(RESULT_OK, intent);
                } else if (isImageUpload == true && imageSelected) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGE", scanResult);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
        // The super call still runs after finish() for home and for any other item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {

        if (v == ivTakePic) {
            // Only requests permissions here. The follow-up work happens in onPermissionsGranted.
            RuntimePermissionsUtils.requestCameraAndStoragePermission(HEScavangerHuntFlow.this);
        } else if (v == ivImageCross) {
            // Clears the preview and imageSelected, so no IMAGE result is returned. isImageUpload
            // and scanResult keep their values.
            imageViewPath = null;
            imageSelected = false;
            ivAnswer.setImageBitmap(null);
            ivTakePic.setVisibility(View.VISIBLE);
            ivImageCross.setVisibility(View.GONE);

        } else if (v == ivQueAudio) {
            // The first tap, or the first tap after a reset, creates a fresh MediaPlayer and
            // prepares audioUrl through Player. Later taps resume the existing player, and the
            // alternate tap pauses it.
            if (!playPause) {
                ivQueAudio.setBackgroundResource(R.drawable.ic_stop);
                if (initialStage) {
                    /**
                     * Question audio
                     */
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    new Player().execute(audioUrl);
                } else {
                    if (mediaPlayer!=null &&!mediaPlayer.isPlaying()){
                        mediaPlayer.start();
                    }
                }
                playPause = true;
            } else {
                ivQueAudio.setBackgroundResource(R.drawable.ic_play);
                if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                playPause = false;
            }
        } else {
            // Any other registered view, which here is the close icon, behaves like back.
            onBackPressed();
        }

    }

    /**
     * Load Question Image
     */
    private void setQuestionImage() {
        // An image URL wins over a video URL. The video is used only when the image URL is null or
        // empty, and both views are hidden when neither URL is set.
        if (interactionsQuestionsDTO.getImageUrl() != null) {
            if (interactionsQuestionsDTO.getImageUrl().length() > 0) {
                /**
                 * Setting the question image
                 */
                ivQuestion.setVisibility(View.VISIBLE);
                ivQueVideo.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(interactionsQuestionsDTO.getImageUrl(), ivQuestion, options);
                ivQuestion.setContentDescription(getString(R.string.image_for)+interactionsQuestionsDTO.getQuestion());
            } else {
                ivQuestion.setVisibility(View.GONE);
                /**
                 * Setting the question video
                 */
                if (interactionsQuestionsDTO.getVideoUrl() != null) {
                    if (interactionsQuestionsDTO.getVideoUrl().length() > 0) {
                        ivQuestion.setVisibility(View.GONE);
                        ivQueVideo.setVisibility(View.VISIBLE);
                        ivQueVideo.setContentDescription(getString(R.string.video_for)+interactionsQuestionsDTO.getQuestion());
                        // The controller is anchored to and drives the video view, and the video
                        // starts playing at once.
                        ctlr.setAnchorView(ivQueVideo);
                        ctlr.setMediaPlayer(ivQueVideo);
                        Uri video = Uri.parse(interactionsQuestionsDTO.getVideoUrl());
                        ivQueVideo.setMediaController(ctlr);
                        ivQueVideo.setVideoURI(video);
                        ivQueVideo.start();
                    } else {
                        ivQueVideo.setVisibility(View.GONE);
                    }
                } else {
                    ivQueVideo.setVisibility(View.GONE);
                }

            }
        } else {
            ivQuestion.setVisibility(View.GONE);
            /**
             * Setting the question video
             */
            if (interactionsQuestionsDTO.getVideoUrl() != null) {
                if (interactionsQuestionsDTO.getVideoUrl().length() > 0) {
                    ivQuestion.setVisibility(View.GONE);
                    ivQueVideo.setVisibility(View.VISIBLE);
                    ivQueVideo.setContentDescription(getString(R.string.video_for)+interactionsQuestionsDTO.getQuestion());
                    ctlr.setAnchorView(ivQueVideo);
                    ctlr.setMediaPlayer(ivQueVideo);
                    Uri video = Uri.parse(interactionsQuestionsDTO.getVideoUrl());
                    ivQueVideo.setMediaController(ctlr);
                    ivQueVideo.setVideoURI(video);
                    ivQueVideo.start();

                } else {
                    ivQueVideo.setVisibility(View.GONE);
                }
            } else {
                ivQueVideo.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Load Question Audio
     */
    private void setQuestionAudio() {
        // Releases any earlier player, resets the play state, hands the URL to the AudioPlayer
        // widget and stores it for the ivQueAudio path. Without a URL, the widget is hidden.
        if (interactionsQuestionsDTO.getAudioUrl() != null && interactionsQuestionsDTO.getAudioUrl().length() > 0) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playPause = false;
            initialStage = true;
            audioPlayer.setVisibility(View.VISIBLE);
            audioPlayer.setUrl(interactionsQuestionsDTO.getAudioUrl());
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioUrl = interactionsQuestionsDTO.getAudioUrl();
        } else {
            audioPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the player and resetting initialStage means the next tap on the audio icon
        // prepares from scratch.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            ivQueAudio.setBackgroundResource(R.drawable.ic_play);
            initialStage = true;
            playPause = false;
        }

        // Also stops the separate AudioPlayer widget when the screen leaves the foreground.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

    }

    /**
     * Play audio from an async task for question audio
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        private final MediaPlayer player = mediaPlayer;

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean prepared = false;
            try {
                // Runs off the main thread because prepare() blocks while the stream is fetched.
                // strings[0] is audioUrl.
                player.setDataSource(strings[0]);
                // On completion the icon and flags return to their initial state and the player is
                // reset, so the next tap builds and prepares a new one.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        initialStage = true;
                        playPause = false;
                        ivQueAudio.setBackgroundResource(R.drawable.ic_play);
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                });
                player.prepare();
                prepared = true;
            } catch (IllegalArgumentException e) {
                Utilities.d("IllegarArgument", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Dismisses the progress dialog and logs whether preparation succeeded. If it did and
            // the player is still current, it starts playback and clears initialStage so later
            // taps resume instead of preparing again.
            HEUtils.DismissProgressIndicator(heProgressIndicator, HEScavangerHuntFlow.this);
            Utilities.d("Prepared", "//" + aBoolean);
            if (aBoolean && player == mediaPlayer) {
                mediaPlayer.start();
                initialStage = false;
            }
        }

        public Player() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog before the background preparation begins.
            HEUtils.ShowProgressIndicator(heProgressIndicator, HEScavangerHuntFlow.this);
        }
    }

}
