/*
 * Runs one scavenger-hunt interaction: it lists the questions of the survey's first section, sends
 * a tapped question to HEScavangerHuntFlow, and matches the returned value against that question's
 * first answer and its targets. Each result marks the row, records the question as answered and
 * stores one InteractionSubmitData entry per answer. A Submit tap needs every mandatory question
 * answered; it then builds a JSON body from those entries and hands it to
 * HESubmitInteractionUsecase on a worker thread. On success, PostPhotoAsync uploads flagged files
 * one at a time before the follow-up screen or dialog is chosen. A Handler timer counts the time
 * taken, which goes into the body, and rows that matched a target can be tapped to fetch content
 * through GetProductDataTask.
 */
package com.cybenex.interactions.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.jallerel.network.poststoryfileupload.MyMultipartEntity;
import com.cybenex.content.activities.HEContentDetailsActivity;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.interactions.adapter.ScavangerHuntListAdapter;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsAnswersDTO;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.jsonmodels.InteractionsSubmitResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.jsonmodels.ScavangerHuntScanResult;
import com.cybenex.interactions.listeners.SubmitInteractionListener;
import com.cybenex.interactions.usecases.HESubmitInteractionUsecase;
import com.cybenex.scanner.jsonmodels.ScannerDetailsData;
import com.cybenex.scanner.jsonmodels.ScannerDetailsResult;
import com.cybenex.util.HEUtils;
import com.cybenex.util.RequestCodes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HEScavengerHuntScannerActivity extends HEBaseAppCompatActivity implements View.OnClickListener, SubmitInteractionListener, HEUtils.DialogListener {

    private ImageView ivSurvey;
    private ListView lvScavangerQue;
    private LocalBroadcastManager mLocalBroadcastManager;
    private HESubmitInteractionUsecase submitInteractionUsecase;
    /**
     * Positions in arlstQuestions that have received a result; when its size equals the question
     * count, isAllanswered is set.
     */
    private ArrayList<Integer> arlstAnsweredQue;
    /**
     * Pending submission, with at most one entry per section, question and answer ID triple, since
     * onActivityResult removes a matching entry before adding its replacement. createSubmitJson
     * serialises it, and checkAndUploadFiles walks it in order looking for entries still flagged
     * as holding a file.
     */
    private ArrayList<InteractionSubmitData> arlstfinalSubmitData;
    private boolean isAllanswered = false;
    private ScavangerHuntScanResult scavangerHuntScanResult;
    /**
     * Codes that matched a target, each paired with its list position; only the target-match
     * branch of onActivityResult appends to it.
     */
    private ArrayList<ScavangerHuntScanResult> scanResultArray;
    private TextView tvInteractionTitle;
    ProgressDialog heProgressIndicator;
    private InteractionsSubmitResult interactionSubmitResult;

    private RelativeLayout rlInteractionDetails;
    private ImageView ivInteractionClose;
    private TextView tvInteractionHeaderTitle;
    private ImageView ivInteractionHeader;

    /**
     * sectionId is the ID of section 0, the only section shown here. listPosition is the row of
     * the last launched question, which onActivityResult reads back to know which question a
     * result belongs to.
     */
    private int sectionId, listPosition, type;
    /**
     * Copies of section 0's questions, made with clone(); the answered flags and file flags are
     * set on these copies.
     */
    private ArrayList<InteractionsQuestionsDTO> arlstQuestions;
    private InteractionsSurveyData surveyData;
    private ScavangerHuntListAdapter listAdapter;
    private TextView btnScan;
    /**
     * Latest value returned by the flow screen; it starts empty and keeps its value until the next
     * OK result overwrites it.
     */
    private String scanResult = "";
    private boolean isFromUnifiedFeed;
    /**
     * ID taken from the server's submit reply; every file upload sends it as submittedID so the
     * file is tied to that submission.
     */
    private int interactionSubmittedId;
    private int selectedInteractionId;
    /**
     * totalSize is the summed size of all flagged files and uploadedMediaSize the amount reported
     * as sent so far; their ratio drives one progress bar across all uploads rather than one per
     * file.
     */
    private long totalSize, uploadedMediaSize;
    /** Set when a file upload did not go through; the next Submit sends the flagged files again. */
    private boolean isUploadFailed;
    private ProgressDialog progressDialogHorizontle;
    private Handler mHandler = new Handler();
    /**
     * The timer's base time, set in setUpViews, and the last measured offset from it in
     * milliseconds; createSubmitJson sends the offset in whole seconds.
     */
    private long startTime, elapsedTime;
    /**
     * Milliseconds between timer ticks, so the elapsed time is refreshed about ten times per
     * second.
     */
    private final int REFRESH_RATE = 100;
    private long secs, mins, hrs, msecs;
    private String seconds, minutes, hours, milliseconds;
    DisplayImageOptions options;
    /**
     * Written by GetProductDataTask's background step and read in its onPostExecute; it is reset
     * to null before each fetch, so null afterwards means no usable reply.
     */
    private ScannerDetailsResult scannerDetailsResult;
    private ScannerDetailsData scannerDetailsData;
    private GetProductDataTask getProductDataTask;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUpViews has to run before setData and setFont: it finds the views they write to and
        // reads surveyData from the intent, and both of them dereference it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_scavengerhunt);
        setHomeEnabled(false);
        setUpViews();
        setData();
        setFont();
        // The horizontal dialog is only shown later by PostPhotoAsync; creating it here lets every
        // upload in a chain reuse one instance.
        progressDialogHorizontle = HEUtils.createHorizontleProgressDialog(HEScavengerHuntScannerActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Puts the survey title on the toolbar and hides the action bar's own title and back arrow. It
     * then sets a light font on the header title and Submit button, and applies app colours only
     * for the keys present in the colour map.
     */
    private void setFont() {
        HESdkStyleSheet.setNavigationBarBlue(HEScavengerHuntScannerActivity.this, toolbar, surveyData.getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(false); // To remove back button
        getSupportActionBar().setHideOnContentScrollEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        Typeface tfInteractionTitle = HESdkStyleSheet.getRequiredFonts(HEScavengerHuntScannerActivity.this, "fonts/roboto_light.ttf");
        tvInteractionHeaderTitle.setTypeface(tfInteractionTitle);
        Typeface tfNext = HESdkStyleSheet.getRequiredFonts(HEScavengerHuntScannerActivity.this, "fonts/roboto_light.ttf");
        btnScan.setTypeface(tfNext);

        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(HEScavengerHuntScannerActivity.this);
        // Only the presence of a key is checked; a value Color.parseColor cannot read throws
        // IllegalArgumentException. The same toolbar colour also fills the interaction details
        // header.
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            rlInteractionDetails.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }
        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            tvInteractionHeaderTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        }
    }

    /**
     * Shows the survey title and logo in the header, binds the adapter to the cloned questions and
     * routes each row tap by question type to HEScavangerHuntFlow.
     */
    private void setData() {
        tvInteractionHeaderTitle.setText(surveyData.getTitle());
        ImageLoader.getInstance().displayImage(surveyData.getLogo(), ivInteractionHeader, options);
        listAdapter = new ScavangerHuntListAdapter(HEScavengerHuntScannerActivity.this, R.layout.he_activity_scavengerhunt, arlstQuestions);
        lvScavangerQue.setAdapter(listAdapter);
        // Each branch stores listPosition before launching, because the result comes back later
        // through onActivityResult with only the request code. A tap on a row of any other type
        // does nothing.
        lvScavangerQue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Question types: 15 card code, 9 and 10 scan codes, 11 picture, 1 single line text
                if (arlstQuestions.get(position).getType() == 15) {
                    listPosition = position;
                    Intent intent = new Intent(HEScavengerHuntScannerActivity.this, HEScavangerHuntFlow.class);
                    intent.putExtra("SURVEY_TYPE", 15);
                    intent.putExtra("INTERACTION_QUESTIONS_DTO", arlstQuestions.get(position));
                    intent.putExtra("INTERACTION_SURVEY_DATA", surveyData);
                    startActivityForResult(intent, 15);
                } else if (arlstQuestions.get(position).getType() == 9 || arlstQuestions.get(position).getType() == 10) {
                    listPosition = position;
                    Intent intent = new Intent(HEScavengerHuntScannerActivity.this, HEScavangerHuntFlow.class);
                    intent.putExtra("SURVEY_TYPE", arlstQuestions.get(position).getType());
                    intent.putExtra("INTERACTION_QUESTIONS_DTO", arlstQuestions.get(position));
                    intent.putExtra("INTERACTION_SURVEY_DATA", surveyData);
                    startActivityForResult(intent, 9);
                } else if (arlstQuestions.get(position).getType() == 11) {
                    listPosition = position;
                    Intent intent = new Intent(HEScavengerHuntScannerActivity.this, HEScavangerHuntFlow.class);
                    intent.putExtra("SURVEY_TYPE", 11);
                    intent.putExtra("INTERACTION_QUESTIONS_DTO", arlstQuestions.get(position));
                    intent.putExtra("INTERACTION_SURVEY_DATA", surveyData);
                    startActivityForResult(intent, 11);
                } else if (arlstQuestions.get(position).getType() == 1) {
                    listPosition = position;
                    Intent intent = new Intent(HEScavengerHuntScannerActivity.this, HEScavangerHuntFlow.class);
                    intent.putExtra("SURVEY_TYPE", 1);
                    intent.putExtra("INTERACTION_QUESTIONS_DTO", arlstQuestions.get(position));
                    intent.putExtra("INTERACTION_SURVEY_DATA", surveyData);
                    startActivityForResult(intent, 1);
                }
            }

        });
    }

    /**
     * Finds and wires the views, creates the submit use case with this activity as listener,
     * starts the timer, reads the survey from the intent, copies its first section's questions and
     * builds the image options used by setData.
     */
    private void setUpViews() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(HEScavengerHuntScannerActivity.this);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        rlInteractionDetails = (RelativeLayout) findViewById(R.id.rlInteractionDetails);
        rlInteractionDetails.setVisibility(View.VISIBLE);
        ivInteractionClose = (ImageView)findViewById(R.id.ivClose);
        ivInteractionClose.setOnClickListener(this);
        tvInteractionHeaderTitle = (TextView) findViewById(R.id.tvInteractionTitle);
        ivInteractionHeader = (ImageView) findViewById(R.id.ivInteractionHeader);

        tvInteractionTitle = (TextView) findViewById(R.id.tvTitle);
        ivSurvey = (ImageView) findViewById(R.id.ivSurvey);
        scanResultArray = new ArrayList<>();

        lvScavangerQue = (ListView) findViewById(R.id.lvScavangerQue);
        // Multiple choice mode lets several rows stay checked at once, one per answered question.
        lvScavangerQue.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvScavangerQue.setItemsCanFocus(true);
        btnScan = (TextView) findViewById(R.id.btnNext);
        btnScan.setOnClickListener(this);
        btnScan.setText(getString(R.string.submit));
        submitInteractionUsecase = new HESubmitInteractionUsecase();
        submitInteractionUsecase.setListener(this);

        // removeCallbacks before posting keeps a single timer loop running, and a delay of 0 makes
        // the first tick run as soon as the main looper gets to it.
        startTime = System.currentTimeMillis();
        mHandler.removeCallbacks(startTimer);
        mHandler.postDelayed(startTimer, 0);
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        arlstAnsweredQue = new ArrayList<>();
        arlstfinalSubmitData = new ArrayList<>();

        Intent intent = getIntent();
        // The survey must have at least one section: the question copy and sectionId both read
        // section 0, and an empty section list throws IndexOutOfBoundsException.
        surveyData = (InteractionsSurveyData) intent.getParcelableExtra("SURVEY_DATA_RESULT");
        // getExtras() returns null when the intent carries no extras, so this line needs the
        // launching intent to have them.
        selectedInteractionId = intent.getExtras().getInt("SELECTED_INTERACTION_ID");
        isFromUnifiedFeed = intent.getBooleanExtra("IS_FROM_UNIFIED_FEED", false);
        arlstQuestions = new ArrayList< >();
        // The try surrounds the whole loop, so a CloneNotSupportedException stops the copying and
        // leaves only the questions cloned before it.
        try {
            for (int i = 0; i < surveyData.getSections().get(0).getArlstQuesitons().size(); i++) {
                arlstQuestions.add((InteractionsQuestionsDTO) surveyData.getSections().get(0).getArlstQuesitons().get(i).clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        sectionId = surveyData.getSections().get(0).getId();

        // The loader is initialised before the options are used; the options show placeholder
        // icons while loading, for an empty URI and on failure, cache in memory and on disk,
        // downsample by powers of two and round corners with a 5 pixel radius.
        HEBaseActivity.initImageLoader(HEScavengerHuntScannerActivity.this);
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
    }

    /**
     * Builds the body for the content lookup, for example code "X" gives
     * {"targetID":"X","addActivity":true}. A null code makes JSONObject.put drop the targetID key.
     */
    private String createJsonPost(String scanCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetID", scanCode);
            jsonObject.put("addActivity", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Sets the headers for the content lookup: JSON accept and content type, Basic authorisation,
     * Device_ID only when a non-empty one is stored, the device type, time zone and coordinates.
     */
    private void setHeadersForHttpPost(HttpPost post) {
        post.setHeader("Accept", "application/json");
        post.setHeader("Content-type", "application/json");
        post.setHeader("Authorization", "Basic " + generateAuthorizationString());
        if (PreferenceHelper.DEVICE_ID_VAL != null && !PreferenceHelper.DEVICE_ID_VAL.equals("")) {
            post.setHeader("Device_ID", PreferenceHelper.DEVICE_ID_VAL);
        }
        post.setHeader("Device_Type", "Android");
        post.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
        // Concatenating with an empty string turns the stored numeric coordinates into their
        // decimal text for the Lat and Lng headers.
        String lat = "" + PreferenceHelper.LATITUDE_VAL;
        String lng = "" + PreferenceHelper.LONGITUDE_VAL;
        if (lat != null)
            if (lat.equalsIgnoreCase(""))
                lat = "";
        if (lng != null)
            if (lng.equalsIgnoreCase(""))
                lng = "";

        post.setHeader("Lat", "" + lat);
        post.setHeader("Lng", "" + lng);

    }

    /**
     * Joins the stored username and password with a colon and Base64-encodes the result; NO_WRAP
     * keeps the output on one line as a header needs, for example "u:p" becomes "dTpw".
     */
    public static String generateAuthorizationString() {
        String authString = PreferenceHelper.USERNAME_VAL + ":" + PreferenceHelper.PASSWORD_VAL;
        byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.NO_WRAP);
        String authStringEnc = new String(authEncBytes);
        return authStringEnc;
    }

    /**
     * The close icon finishes the screen; any other click comes from the Submit button. After a
     * failed upload the answers are already on the server, so a tap only retries the uploads
     * instead of submitting again.
     */
    @Override
    public void onClick(View v) {

        if (v == ivInteractionClose) {
            finish();
        } else if (isUploadFailed) {
            isUploadFailed = false;
            checkAndUploadFiles();
        } else {
            boolean isNotAnswered = false;
            // Only mandatory questions can block; an optional question may stay unanswered, and
            // the loop keeps scanning after finding the first unanswered one.
            for (int i = 0; i < arlstQuestions.size(); i++) {
                if (arlstQuestions.get(i).isMandatory() && !arlstQuestions.get(i).isAnswered())
                    isNotAnswered = true;
            }

        if (isNotAnswered) {
            Utilities.singleButtonDialog(HEScavengerHuntScannerActivity.this, getString(R.string.answer_mandatory_questions));
        } else {
            // createSubmitJson stops the timer as a side effect, so this call freezes elapsedTime
            // on the UI thread; submitInteraction then builds the body again on its own thread
            // from the same state.
            createSubmitJson();
            submitInteraction();
        }
        }
    }

    /**
     * Checks for a camera before starting the barcode scan and shows a short toast instead when
     * there is none.
     */
    public void openScanner() {
        if (isCameraAvailable()) {
            HEUtils.scanBarcode(HEScavengerHuntScannerActivity.this);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.rare_camera_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * FEATURE_CAMERA reports a camera facing away from the screen.
     */
    public boolean isCameraAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Takes the value returned by the flow screen, checks it against the current question's first
     * answer, updates the row and answered state, then refreshes that question's entries in
     * arlstfinalSubmitData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled flow, leaves questions, rows and
        // pending entries unchanged.
        if (resultCode == RESULT_OK) {

            // The request code chooses which extra holds the value. REQUEST_FOR_FINISH comes back
            // from the follow-up screens started after submission and closes this screen through
            // onBackPressed.
            if (requestCode == 9) {
                scanResult = data.getStringExtra("SCAN_RESULT");
            } else if (requestCode == 15) {
                scanResult = data.getStringExtra("IMAGE_ID");
            } else if (requestCode == 11) {
                scanResult = data.getStringExtra("IMAGE");
            } else if (requestCode == 1) {
                scanResult = data.getStringExtra("SINGLE_LINE");
            } else if (requestCode == RequestCodes.REQUEST_FOR_FINISH)
                onBackPressed();

            if (arlstQuestions.get(listPosition) != null) {
                // The targets and expected text come from surveyData's own question list, not from
                // the clones, and only its first answer is checked.
                InteractionsAnswersDTO answer = surveyData.getSections().get(0).getArlstQuesitons().get(listPosition).getArlstAnswers().get(0);
                // With targets, the loop meets one of two cases. If a target equals the value,
                // that target's index runs the match branch. If none does, the last index runs the
                // non-match branch once. For example, with targets "A" and "B", "B" matches at the
                // second index, while "C" reaches the last index unmatched.
                if ((answer.getArTargets() != null)) {
                    for (int j = 0; j < answer.getArTargets().size(); j++) {
                        if ((answer.getArTargets().get(j).equals(scanResult))) {
                            // A question that is already answered gets no second scan result or
                            // click listener when the same or another target matches again.
                            if (!arlstAnsweredQue.contains(listPosition)) {
                                arlstQuestions.get(listPosition).setAnswered(true);
                                scavangerHuntScanResult = new ScavangerHuntScanResult();
                                scavangerHuntScanResult.setPosition(listPosition);
                                scavangerHuntScanResult.setScanCode(scanResult);
                                scanResultArray.add(scavangerHuntScanResult);
                                arlstAnsweredQue.add((Integer) listPosition);
                                // ListView children exist only for visible rows, so the child
                                // index is relative to the first visible position: row 7 with row
                                // 4 at the top is child 3.
                                ViewGroup item = (ViewGroup) lvScavangerQue.getChildAt(listPosition - lvScavangerQue.getFirstVisiblePosition());
                                TextView checkbox = (TextView) item.findViewById(R.id.cbAnswer);
                                Drawable drawable1 = getResources().getDrawable(R.drawable.checkbox_active);
                                checkbox.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                                checkbox.setTextColor(getResources().getColor(R.color.white));
                                LinearLayout llMain = (LinearLayout) item.findViewById(R.id.llMain);
                                llMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.cb_row_active));


                                // The value is copied into a final local because the listener runs
                                // later, by which time scanResult may hold a newer result.
                                final String scannedCode = scanResult;
                                llMain.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // An AsyncTask instance can run only once, so each tap on
                                        // a matched row starts a new lookup with the code scanned
                                        // for that row.
                                        new GetProductDataTask(scannedCode).execute();
                                    }
                                });
                            }
                        } else if (j == answer.getArTargets().size() - 1 && !answer.getArTargets().contains(scanResult)) {
                            arlstQuestions.get(listPosition).setAnswered(true);
                            if (!arlstAnsweredQue.contains(listPosition))
                                arlstAnsweredQue.add((Integer) listPosition);
                            ViewGroup item = (ViewGroup) lvScavangerQue.getChildAt(listPosition - lvScavangerQue.getFirstVisiblePosition());
                            TextView checkbox = (TextView) item.findViewById(R.id.cbAnswer);
                            Drawable drawable1 = getResources().getDrawable(R.drawable.checkbox_active);
                            checkbox.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                            checkbox.setTextColor(getResources().getColor(R.color.white));
                            LinearLayout llMain = (LinearLayout) item.findViewById(R.id.llMain);
                            llMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.cb_row_active));
                            // Stores the returned value on the clone's first answer, which the
                            // entry loop below copies into the submission.
                            arlstQuestions.get(listPosition).getArlstAnswers().get(0).setAnswer(scanResult);
                        }
                    }
                } else {
                    // Without targets the question counts as answered as soon as any value comes
                    // back; the expected answer text decides only how the row is coloured.
                    arlstQuestions.get(listPosition).setAnswered(true);
                    arlstAnsweredQue.add((Integer) listPosition);
                    ViewGroup item = (ViewGroup) lvScavangerQue.getChildAt(listPosition - lvScavangerQue.getFirstVisiblePosition());
                    TextView checkbox = (TextView) item.findViewById(R.id.cbAnswer);
                    Drawable drawable1 = getResources().getDrawable(R.drawable.checkbox_active);
                    checkbox.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                    checkbox.setTextColor(getResources().getColor(R.color.white));
                    LinearLayout llMain = (LinearLayout) item.findViewById(R.id.llMain);
                    // With expected text present, an exact, case-sensitive match gives the active
                    // background and anything else the wrong one; with no expected text every
                    // value gets the active background.
                    if (answer != null && !TextUtils.isEmpty(answer.getAnswer())) {
                        if (scanResult.equals(answer.getAnswer())) {
                            llMain.setBackground(null);
                            llMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.cb_row_active));
                        } else {
                            llMain.setBackground(null);
                            llMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.cb_row_wrong));
                        }
                    } else {
                        llMain.setBackground(null);
                        llMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.cb_row_active));
                    }
                    // invalidate asks the row to redraw with the new background.
                    llMain.invalidate();
                    arlstQuestions.get(listPosition).getArlstAnswers().get(0).setAnswer(scanResult);
                    // Only a picture question with a non-empty returned path is flagged as holding
                    // a file, which routes its entry through PostPhotoAsync after submission.
                    if (requestCode == 11 && !TextUtils.isEmpty(scanResult)) {
                        arlstQuestions.get(listPosition).setFilePresent(true);
                    }
                }

            }
            // One entry is built for each answer of the question, copying its answer ID and value
            // and the question's file flag.
            for (int k = 0; k < arlstQuestions.get(listPosition).getArlstAnswers().size(); k++) {
                InteractionSubmitData submitData = new InteractionSubmitData();
                submitData.setAnswerID(arlstQuestions.get(listPosition).getArlstAnswers().get(k).getId());
                submitData.setValue(arlstQuestions.get(listPosition).getArlstAnswers().get(k).getAnswer());
                submitData.setSectionID(sectionId);
                submitData.setQuestionID(arlstQuestions.get(listPosition).getId());
                submitData.setFilePresent(arlstQuestions.get(listPosition).isFilePresent());
                // File type 11 makes PostPhotoAsync send the file as image/jpeg.
                if (arlstQuestions.get(listPosition).isFilePresent()) {
                    submitData.setFileType(11);
                }

                // Removing the entry with the same three IDs before adding keeps one entry per
                // answer, so answering a question again replaces its entry; the break stops after
                // that one removal.
                for (int i = 0; i < arlstfinalSubmitData.size(); i++) {
                    InteractionSubmitData existingData = arlstfinalSubmitData.get(i);
                    if (existingData.getSectionID() == sectionId && existingData.getQuestionID() == arlstQuestions.get(listPosition).getId() && existingData.getAnswerID() == arlstQuestions.get(listPosition).getArlstAnswers().get(k).getId()) {
                        arlstfinalSubmitData.remove(i);
                        break;
                    }
                }

                arlstfinalSubmitData.add(submitData);

                // For example, with four questions and positions 0, 2, 1 and 3 recorded, the size
                // reaches 4 and isAllanswered becomes true.
                if (arlstAnsweredQue.size() == arlstQuestions.size()) {
                    isAllanswered = true;
                    btnScan.setText(getString(R.string.submit));
                }

            }

        }

    }

    /**
     * Builds the body and sends it off the main thread, where Android does not allow network
     * calls; the listener methods post their UI work with runOnUiThread, so they work from
     * whichever thread calls them.
     */
    private void submitInteraction() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HttpURLConnectionManager.buildURL("interactionSubmit");
                String jsonToPost = createSubmitJson();
                submitInteractionUsecase.submitInteraction(url, jsonToPost);
            }
        }).start();
    }

    /**
     * Measures time since startTime and posts itself again every REFRESH_RATE milliseconds until
     * its callbacks are removed in createSubmitJson or onDestroy.
     */
    private Runnable startTimer = new Runnable() {
        public void run() {
            elapsedTime = System.currentTimeMillis() - startTime;
            updateTimer(elapsedTime);
            mHandler.postDelayed(this, REFRESH_RATE);
        }
    };

    /**
     * Stops the timer, then writes one value object per answer of each pending entry, or one per
     * entry when the entry has no answer list. It adds the points, elapsed seconds, interaction ID
     * and user ID. A JSONException ends the work and returns whatever was built up to that point.
     */
    private String createSubmitJson() {
        JSONObject finalJsonObj = new JSONObject();
        JSONArray valuesArray = new JSONArray();
        mHandler.removeCallbacks(startTimer);
        try {
            for (int i = 0; i < arlstfinalSubmitData.size(); i++) {
                if (arlstfinalSubmitData.get(i).getArlstAnswers() != null && arlstfinalSubmitData.get(i).getArlstAnswers().size() > 0) {
                    for (int j = 0; j < arlstfinalSubmitData.get(i).getArlstAnswers().size(); j++) {
                        JSONObject tempObj = new JSONObject();
                        tempObj.put("sectionID", arlstfinalSubmitData.get(i).getSectionID());
                        tempObj.put("questionID", arlstfinalSubmitData.get(i).getQuestionID());
                        tempObj.put("answerID", arlstfinalSubmitData.get(i).getArlstAnswers().get(j).getId());
                        tempObj.put("value", arlstfinalSubmitData.get(i).getArlstAnswers().get(j).getAnswer());
                        valuesArray.put(tempObj);
                    }
                } else {
                    JSONObject tempObj = new JSONObject();
                    tempObj.put("sectionID", arlstfinalSubmitData.get(i).getSectionID());
                    tempObj.put("questionID", arlstfinalSubmitData.get(i).getQuestionID());
                    tempObj.put("answerID", arlstfinalSubmitData.get(i).getAnswerID());
                    tempObj.put("value", arlstfinalSubmitData.get(i).getValue());
                    valuesArray.put(tempObj);
                }
            }

            // Points are sent only when the incentive type is "point", in any case; every other
            // type sends 0.
            if (surveyData.getIncentives().getType().equalsIgnoreCase("point")) {
                finalJsonObj.put("points", surveyData.getIncentives().getPoints());
            } else {
                finalJsonObj.put("points", 0);
            }

            finalJsonObj.put("correctQuestions", 0);
            // Whole seconds, truncated: an elapsed time of 83,456 ms is sent as 83.
            finalJsonObj.put("timeTaken", (int) (elapsedTime / 1000));
            finalJsonObj.put("interactionID", PreferenceHelper.SELECTED_INTERACTION_ID);
            finalJsonObj.put("userID", PreferenceHelper.getUserPreferences().getId());
            finalJsonObj.put("values", valuesArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return finalJsonObj.toString();

    }

    @Override
    public void onStartSubmittingInteraction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEScavengerHuntScannerActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullSubmission(final com.jallerel.network.jsonmodels.Result result) {
        interactionSubmitResult = (InteractionsSubmitResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEScavengerHuntScannerActivity.this);
                interactionSubmittedId = interactionSubmitResult.getSubmitData().getSubmittedID();
                sendBroadcast(selectedInteractionId, PreferenceHelper.INTERACTION_OBJECT_UPDATE);
                surveyData.setSubmitted(true);
                // checkTotalFileSize must run before the first upload, because PostPhotoAsync
                // divides by totalSize to get its percentage.
                checkTotalFileSize();
                checkAndUploadFiles();
            }
        });
    }

    /**
     * Sends a local broadcast with action "interaction_object_update_action", carrying the
     * interaction ID and update code, to receivers in this app's process; any exception is caught
     * and printed.
     */
    private void sendBroadcast(int id, int action) {
        try {
            Intent aIntent = new Intent("interaction_object_update_action");
            aIntent.putExtra("extra_interaction_id", id);
            aIntent.putExtra("extra_interaction_action", action);
            mLocalBroadcastManager.sendBroadcast(aIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the size of every file-flagged entry, whose value is the file path, to the running
     * totalSize field.
     */
    private void checkTotalFileSize() {

        for (int i = 0; i < arlstfinalSubmitData.size(); i++) {
            if (arlstfinalSubmitData.get(i).isFilePresent()) {
                totalSize = totalSize + HEUtils.mediaFileSize(arlstfinalSubmitData.get(i).getValue());
            }
        }
    }

    /**
     * Starts an upload for the first entry still flagged as holding a file and returns.
     * PostPhotoAsync clears the flag on success and calls back here, so files go out one after
     * another in list order. With nothing flagged, it marks the interaction submitted and picks
     * the follow-up screen or dialog.
     */
    private void checkAndUploadFiles() {

        boolean isImagePresent = false;
        for (int i = 0; i < arlstfinalSubmitData.size(); i++) {
            // Reset on every pass, so the flag is true after the loop only when it broke at a
            // flagged entry.
            isImagePresent = false;
            if (arlstfinalSubmitData.get(i).isFilePresent()) {
                isImagePresent = true;
                new PostPhotoAsync(i, arlstfinalSubmitData.get(i), interactionSubmittedId).execute();
                break;
            }
        }

        if (!isImagePresent) {

            HEInteractionListActivity.isInteractionSubmitted = true;

            // Survey type ID 3 opens HEInteractionWhatAmIActivity when the reply carries WhatAmI
            // data and goes straight to goToNextNavigation otherwise. Follow-up screens are
            // started with REQUEST_FOR_FINISH, so their OK result closes this screen.
            if (surveyData.getType().getId() == 3) {
                if (interactionSubmitResult.getSubmitData() != null && interactionSubmitResult.getSubmitData().getWhatAmI() != null) {
                    Intent intent = new Intent(HEScavengerHuntScannerActivity.this, HEInteractionWhatAmIActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("INTERACTION_SUBMIT_RESULT", interactionSubmitResult);
                    startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
                } else {
                    goToNextNavigation();
                }

            }else if(surveyData.getThankyouMessage().isShowMessage()) {
                Intent intent = new Intent(HEScavengerHuntScannerActivity.this, HEInteractionThankyouActivity.class);
                intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
            } else {
                // The actions dialog appears in every case except a survey without individual or
                // consolidated submissions or leaderboard that is shown only once and already
                // submitted, which continues straight on.
                if (!surveyData.isIndividualSubmissions() && !surveyData.isConsolidatedSubmissions() && !surveyData.isLeaderBoard()) {
                    if (surveyData.isShowOnlyOnce() && surveyData.isSubmitted()) {
                        onContinue();
                    } else {
                        InteractionActionsDialog interactionActionsDialog = new InteractionActionsDialog(HEScavengerHuntScannerActivity.this, surveyData, false, HEScavengerHuntScannerActivity.class.getName());
                        interactionActionsDialog.show();
                    }
                } else {
                    InteractionActionsDialog interactionActionsDialog = new InteractionActionsDialog(HEScavengerHuntScannerActivity.this, surveyData, false, HEScavengerHuntScannerActivity.class.getName());
                    interactionActionsDialog.show();
                }
            }
        }
    }

    /**
     * Called when the submission flow moves past the actions step; it goes on to the incentive
     * screens.
     */
    public void onContinue() {
        goToNextNavigation();
    }

    /**
     * Incentive type "none" closes this screen and "reward" opens the reward screen; any other
     * type, such as "point", opens the points screen.
     */
    private void goToNextNavigation() {
        if (!surveyData.getIncentives().getType().equalsIgnoreCase("none")) {
            if (surveyData.getIncentives().getType().equalsIgnoreCase("reward")) {
                Intent intent = new Intent(HEScavengerHuntScannerActivity.this, HEInteractionRewardActivity.class);
                intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
            } else {
                Intent intent = new Intent(HEScavengerHuntScannerActivity.this, HEInteractionPointsActivity.class);
                intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onFinishInvalidSubmission(final com.jallerel.network.jsonmodels.Result result) {
        interactionSubmitResult = (InteractionsSubmitResult) result.getExtras("ExtraParamsResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEScavengerHuntScannerActivity.this);
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HEScavengerHuntScannerActivity.this, result.getMessage());
                } else if (interactionSubmitResult != null) {
                    HEUtils.ShowDialog(HEScavengerHuntScannerActivity.this, HEScavengerHuntScannerActivity.this.getResources().getString(R.string.alert), HEScavengerHuntScannerActivity.this.getResources().getString(R.string.submit_single_question), HEScavengerHuntScannerActivity.this.getResources().getString(R.string.start_beginning), HEScavengerHuntScannerActivity.this.getResources().getString(R.string.ok));
                } else {
                    Toast.makeText(HEScavengerHuntScannerActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDialogPositiveClick() {
        try {
            Intent intent = new Intent(HEScavengerHuntScannerActivity.this, HEScavengerHuntScannerActivity.class);
            intent.putExtra("SURVEY_DATA_RESULT", surveyData);
            intent.putExtra("SELECTED_INTERACTION_ID", selectedInteractionId);
            intent.putExtra("IS_FROM_UNIFIED_FEED", isFromUnifiedFeed);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogNegativeClick() {
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps the handler from posting ticks for an activity that is being
        // destroyed.
        mHandler.removeCallbacks(startTimer);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes without setting a result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Splits elapsed milliseconds into zero-padded parts. For 3,725,400 ms, seconds 3725 mod 60
     * gives "05", minutes 62 mod 60 gives "02", hours 1 gives "01" and are not wrapped. The
     * millisecond text "3725400" keeps its tenths digit "4".
     */
    private void updateTimer(float time) {
        secs = (long) (time / 1000);
        mins = (long) ((time / 1000) / 60);
        hrs = (long) (((time / 1000) / 60) / 60);

        /* Convert the seconds to String
        * and format to ensure it has
        * a leading zero when required
        */
        secs = secs % 60;
        seconds = String.valueOf(secs);
        if (secs == 0) {
            seconds = "00";
        }
        if (secs < 10 && secs > 0) {
            seconds = "0" + seconds;
        }

        /* Convert the minutes to String and format the String */

        mins = mins % 60;
        minutes = String.valueOf(mins);
        if (mins == 0) {
            minutes = "00";
        }
        if (mins < 10 && mins > 0) {
            minutes = "0" + minutes;
        }

        /* Convert the hours to String and format the String */

        hours = String.valueOf(hrs);
        if (hrs == 0) {
            hours = "00";
        }
        if (hrs < 10 && hrs > 0) {
            hours = "0" + hours;
        }

        milliseconds = String.valueOf((long) time);

        // Padding to at least three characters keeps the substring below in range: 45 ms becomes
        // "045", and anything under 10 ms becomes "000".
        if (milliseconds.length() == 2) {
            milliseconds = "0" + milliseconds;
        }
        if (milliseconds.length() <= 1) {
            milliseconds = "000";
        }
        // Keeps only the third character from the end, the hundreds-of-milliseconds digit, that is
        // tenths of a second.
        milliseconds = milliseconds.substring(milliseconds.length() - 3, milliseconds.length() - 2);

    }

    /**
     * Uploads one pending entry's file with its question, answer, section and submitted IDs as a
     * multipart POST. On success, onPostExecute clears the entry's flag at currentPosition and
     * calls checkAndUploadFiles for the next one. On failure it sets isUploadFailed and stops the
     * chain.
     */
    class PostPhotoAsync extends AsyncTask<Void, Integer, String> {
        private InteractionSubmitData currentInteractionSubmit;
        private int currentPosition;
        private int interactionSubmitId;

        PostPhotoAsync(int position, InteractionSubmitData interactionSubmitData, int submitId) {
            interactionSubmitId = submitId;
            currentInteractionSubmit = interactionSubmitData;
            currentPosition = position;
        }

        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            // setMax(100) makes the bar count in percent; each upload in the chain shows the
            // dialog again, because onPostExecute dismisses it.
            if (progressDialogHorizontle != null && !progressDialogHorizontle.isShowing()) {
                progressDialogHorizontle.show();
                progressDialogHorizontle.setMax(100);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.e("Progress", String.valueOf(values[0]));
            // The percentage is for all files together and can go beyond 100, so only values up to
            // 99 move the bar.
            if (values[0] <= 99) {
                progressDialogHorizontle.setProgress(values[0]);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            String url = ProcessApi.buildUrl("interactionFileSubmit", "");
            HttpPost postMethod = new HttpPost(url);
            MyMultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    // uploadedMediaSize is never reset between uploads, so the percentage covers
                    // every file in the chain. For example, 300,000 out of a totalSize of
                    // 1,200,000 publishes 25. With totalSize 0 the double division gives Infinity
                    // or NaN, which casts to Integer.MAX_VALUE or 0, and the bar does not move.
                    uploadedMediaSize = uploadedMediaSize + num;
                    Log.e("In Multipart", "" + (int) ((double) uploadedMediaSize / (double) totalSize * 100));
                    publishProgress((int) ((double) uploadedMediaSize / (double) totalSize * 100));
                }
            });

            try {
                // The entry's value is the local file path; type 11 goes up as image/jpeg, type 22
                // as audio/mp3 and any other type as video/mp4.
                if (currentInteractionSubmit.getFileType() == 11) {
                    entity.addPart("data", new FileBody(new File(currentInteractionSubmit.getValue()), "image/jpeg"));
                } else if (currentInteractionSubmit.getFileType() == 22) {
                    entity.addPart("data", new FileBody(new File(currentInteractionSubmit.getValue()), "audio/mp3"));
                    Utilities.v("UPLOADING audio", currentInteractionSubmit.getValue());
                } else {
                    entity.addPart("data", new FileBody(new File(currentInteractionSubmit.getValue()), "video/mp4"));
                }
                entity.addPart("questionID", new StringBody("" + currentInteractionSubmit.getQuestionID()));
                entity.addPart("answerID", new StringBody("" + currentInteractionSubmit.getAnswerID()));
                entity.addPart("submittedID", new StringBody("" + interactionSubmitId));
                entity.addPart("sectionID", new StringBody("" + currentInteractionSubmit.getSectionID()));

                Utilities.v("SubmittedId", "" + interactionSubmitId);
                Utilities.v("questionID", "" + currentInteractionSubmit.getQuestionID());
                Utilities.v("answerID", "" + currentInteractionSubmit.getAnswerID());
                Utilities.v("sectionID", "" + currentInteractionSubmit.getSectionID());

                postMethod.setEntity(entity);

                // These headers use HttpURLConnectionManager's authorisation string and the
                // device's ANDROID_ID, not the stored device ID that setHeadersForHttpPost sends.
                postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
                if (PreferenceHelper.USER_SESSION_ID_VAL != null && !PreferenceHelper.USER_SESSION_ID_VAL.equals("")) {
                    postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
                    Utilities.v("USER ID: ", PreferenceHelper.USER_SESSION_ID_VAL);
                }
                postMethod.setHeader("Device_Type", "Android");
                postMethod.setHeader("Device_ID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
                // Version_Build is sent only with a positive build number and a non-empty build
                // name, as name, underscore, number, such as "beta_42".
                if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
                    postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
                    Utilities.v("Version_Build: ", PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
                }

                if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID)) {
                    postMethod.setHeader("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
                    Utilities.v("activityTrackerID: ", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
                }

                HttpResponse response = client.execute(postMethod);
                // Only status 200 counts as an accepted upload.
                if (response.getStatusLine().getStatusCode() == 200) {
                    // Success
                } else {
                    // Error: the file stays flagged, as after a network error
                    return null;
                }
                // The response body is read only to log it; reaching the final return with an
                // empty string is what marks success.
                BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

                String output;
                StringBuilder mediaResponse = new StringBuilder();

                while ((output = br.readLine()) != null) {
                    mediaResponse.append(output);
                }
                br.close();
                Utilities.v("FILE UPLOAD RESPONSE", mediaResponse.toString());

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The finally block shuts the client down on every path, including the early
                // returns for a bad status or an exception.
                client.getConnectionManager().shutdown();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialogHorizontle != null) progressDialogHorizontle.dismiss();
            // A null result leaves the entry flagged, so the retry from onClick resumes with this
            // same file; the user is told to check the connection.
            if (result == null) {
                isUploadFailed = true;
                Toast.makeText(HEScavengerHuntScannerActivity.this, getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                return;
            }
            arlstfinalSubmitData.get(currentPosition).setFilePresent(false);
            checkAndUploadFiles();
        }
    }

    /**
     * Posts a matched code to the "experience" endpoint, parses the reply with Gson into
     * scannerDetailsResult, then opens HEContentDetailsActivity for the returned content ID or
     * shows why not.
     */
    private class GetProductDataTask extends AsyncTask<Void, Void, Void> {
        private double lat = 0.0;
        private double lng = 0.0;
        private String scanCode;
        /**
         * Kept as a field so the finally block can release the response content after the try has
         * ended.
         */
        HttpEntity httpEntity = null;


        public GetProductDataTask(String scanCode) {
            this.scanCode = scanCode;
        }

        @Override
        protected void onPostExecute(Void result) {

            HEUtils.DismissProgressIndicator(heProgressIndicator, HEScavengerHuntScannerActivity.this);

            // Null means the request failed, returned a status other than 200 or could not be
            // parsed; a parsed reply with a false status shows the server's message instead.
            if (scannerDetailsResult != null) {
                if (scannerDetailsResult.isStatus()) {
                    Utilities.d("test", "Product Title: " + scannerDetailsResult.getData().getTitle());
                    ContentItem scannerDetailsData = scannerDetailsResult.getData();

                    String hearScannedDetails = Utilities.getHEARScannedDetails(HEScavengerHuntScannerActivity.this);
                    try {
                        Class.forName(hearScannedDetails);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }


                    Intent intent = new Intent(HEScavengerHuntScannerActivity.this, HEContentDetailsActivity.class);
                    // Only the content ID is passed; the details screen works from that ID alone.
                    intent.putExtra("CONTENT_ID", scannerDetailsData.getId());
                    startActivity(intent);

                } else {


                    Toast.makeText(HEScavengerHuntScannerActivity.this, scannerDetailsResult.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(HEScavengerHuntScannerActivity.this, getString(R.string.check_internet), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Clearing the shared result on the UI thread first keeps a reply from an earlier tap
            // from being shown if this request fails.
            scannerDetailsResult = null;
            lat = PreferenceHelper.LATITUDE_VAL;
            lng = PreferenceHelper.LONGITUDE_VAL;
            HEUtils.ShowProgressIndicator(heProgressIndicator, HEScavengerHuntScannerActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create a new HttpClient and Post Header
            try {
                HttpClient httpclient = new DefaultHttpClient();
                String url = HttpURLConnectionManager.buildURL("experience");
                HttpPost httppost = new HttpPost(url);
                setHeadersForHttpPost(httppost);
                // The body carries the scanned code captured when the row's listener was set.
                String strToPost = createJsonPost(scanCode);
                Utilities.saveNoteOnSD("location.txt", strToPost);
                StringEntity entity = new StringEntity(strToPost, "UTF-8");
                entity.setContentType("application/json");
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                // Any status other than 200 skips parsing and leaves scannerDetailsResult null.
                if (response.getStatusLine().getStatusCode() == 200) {
                    // Success
                    httpEntity = response.getEntity();
                    if (httpEntity != null) {
                        InputStream instream = httpEntity.getContent();
                        Gson gson = new Gson();
                        try {
                            String json = Utilities.convertStreamToString(instream);
                            Utilities.d("Full_Json", json);
                            // A parse failure is caught and printed, leaving the result null for
                            // onPostExecute to report.
                            scannerDetailsResult = gson.fromJson(json, ScannerDetailsResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HEUtils.DismissProgressIndicator(heProgressIndicator, HEScavengerHuntScannerActivity.this);
                            }
                        });
                    }
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // consumeContent releases the response content and its connection; the progress
                // indicator is also dismissed here, and onPostExecute dismisses it again.
                if (httpEntity != null) {
                    try {
                        httpEntity.consumeContent();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HEUtils.DismissProgressIndicator(heProgressIndicator, HEScavengerHuntScannerActivity.this);
                            }
                        });
                    } catch (IOException e) {

                    }
                }
            }
            return null;
        }
    }
}
