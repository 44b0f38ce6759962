/*
 * Runs a survey or quiz one question at a time, then submits the collected answers and uploads any
 * attached media files. onCreate reads the survey from the intent, builds one progress segment per
 * question and shows the first question. Each tap on the next button asks the current question
 * fragment for its answers; the isAnswered and isCorrect flags that addToSubmitInteractionData
 * sets then decide whether to advance, warn or submit. Submission builds the JSON on a worker
 * thread and hands it to HESubmitInteractionUsecase, whose listener callbacks post their UI work
 * to the main thread. PostPhotoAsync then uploads flagged files one after another before the
 * activity routes to a result, thank-you, reward, points or actions screen, and every screen
 * started with REQUEST_FOR_FINISH closes this one when it returns RESULT_OK.
 */
package com.cybenex.interactions.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jallerel.audioplayer.AudioPlayer;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.common.activities.HEImageEnlargeActivity;
import com.jallerel.network.poststoryfileupload.MyMultipartEntity;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsAnswersDTO;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.jsonmodels.InteractionsSectionsDTO;
import com.cybenex.interactions.jsonmodels.InteractionsSubmitResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;
import com.cybenex.interactions.listeners.SubmitInteractionListener;
import com.cybenex.interactions.questionfactory.QuestionFragmentFactory;
import com.cybenex.interactions.usecases.HESubmitInteractionUsecase;
import com.cybenex.util.HEUtils;
import com.cybenex.util.RequestCodes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, the sink for answers reported by question
 * fragments, the submission listener and the restart-dialog listener, so all flow state lives in
 * the fields below.
 */
public class HESurveyActivity extends HEBaseAppCompatActivity implements View.OnClickListener, AddToSubmitInteractionData, SubmitInteractionListener, HEUtils.DialogListener {

    private VideoView ivQueVideo;
    private LocalBroadcastManager mLocalBroadcastManager;
    private InteractionsSurveyData surveyData;
    private InteractionsSectionsDTO sectionDTO;
    private InteractionsQuestionsDTO questionDTO;
    /**
     * Set to the current question fragment by replaceFragment. The next button calls it to collect
     * that question's answers, so it stays null until the first question is shown.
     */
    public GetInteractionAnswers getInteractionAnswers;
    /**
     * Every entry reported by addToSubmitInteractionData, including repeats for a question already
     * answered. For types 11, 12 and 13 the last entry added here is flagged as carrying a file.
     */
    private ArrayList<InteractionSubmitData> arlstfinalSubmitData;
    /**
     * Holds at most one entry per questionID. It keeps the latest report, or the first one for
     * interaction type 2. createSubmitJson serializes this list, and the file-size and upload
     * loops walk it.
     */
    private ArrayList<InteractionSubmitData> arlstfirstSubmitData;
    /**
     * Prepared and started by Player. setQuestionAudio creates a new one for each question with an
     * audio URL and releases any existing one first.
     */
    private MediaPlayer mediaPlayer;
    private AudioPlayer audioPlayer;
    private TextView tvQuestion;
    TextView tvHint;
    private RelativeLayout rlInteractionDetails;
    private RelativeLayout rlTitle;
    private RelativeLayout rlVideo;
    private TextView mTxtTimer;
    private ImageView ivInteractionClose;
    private TextView tvInteractionHeaderTitle;
    private ImageView ivInteractionHeader;
    private ImageView ivSurvey;
    private TextView tvInteractionTitle;
    private Toolbar toolbar;
    private LinearLayout llsurveyProgress;
    private LinearLayout llTemp;
    ProgressDialog heProgressIndicator;
    DisplayImageOptions options;
    /**
     * Index of the current question inside sectionDTO. It starts at -1 so that the first
     * increaseCounter makes it 0.
     */
    private int questionCount = -1;
    /**
     * One-based position of the current question inside its section. A value past the section size
     * is what makes getSectionAnsQuestions move on to the next section.
     */
    private int iPageNumber = 0;
    /**
     * Id of the section being shown, passed to QuestionFragmentFactory together with the question.
     */
    private int currentSectionID;
    private int interactionSubmittedId;
    /**
     * Set by checkForLastQuestion. It switches the next button from advancing to submitting.
     */
    private boolean isLastQuestion = false;
    /**
     * Reset to false before each new question and set by addToSubmitInteractionData once the
     * fragment reports answers.
     */
    private boolean isAnswered = false;
    /**
     * Verdict for the current answer, written on every report by addToSubmitInteractionData and
     * read by the next-button decision tree.
     */
    private boolean isCorrect = false;
    /**
     * Zero-based index of the section being shown in surveyData.getSections().
     */
    private int sectionCount = 0;
    /**
     * Zero-based index across all sections. It selects the progress segment to paint and starts at
     * -1 like questionCount.
     */
    private int questionCountForProgress = -1;
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between timer ticks.
     */
    private final int REFRESH_RATE = 100;
    private int totalQuestions = 0;
    private long startTime;
    private long elapsedTime;
    /**
     * Seconds part of the clock, written by updateTimer on each tick.
     */
    private long secs;
    private long mins;
    private long hrs;
    private String hours;
    private String minutes;
    private String seconds;
    private String milliseconds;
    private ProgressDialog progressDialogHorizontle;
    /**
     * Sum of the sizes of all flagged files, computed after a successful submission. Together with
     * uploadedMediaSize it gives one overall percentage across every upload.
     */
    private long totalSize;
    /**
     * Running total fed by the multipart progress listener across all uploads. It is never reset
     * between files, so the percentage covers the whole batch.
     */
    private long uploadedMediaSize;
    /**
     * Set when a file upload did not go through; the next tap on next sends the flagged files
     * again.
     */
    private boolean isUploadFailed;
    private HESubmitInteractionUsecase submitInteractionUsecase;
    private InteractionsSubmitResult interactionSubmitResult;
    private ImageView ivQuestion;
    private ImageView ivQueAudio;
    private TextView tvNext;
    private int selectedInteractionId;
    private boolean isFromUnifiedFeed;
    /**
     * True while mediaPlayer has no prepared source, so that an audio tap runs Player instead of
     * resuming playback.
     */
    private boolean initialStage = true;
    private String audioUrl = "";
    /**
     * True while audio is meant to be playing. It decides which of the two audio-tap branches runs
     * and which icon is shown.
     */
    private boolean playPause;
    private Fragment questionFragment;
    private ScrollView scrollView;
    private MediaController ctlr;
    private String url;

    /**
     * The order matters. init reads the survey and the views that the later steps use, and the
     * progress segments must exist before setData shows the first question, because
     * changeProgressValue paints a segment by its child index.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_survey);
        setHomeEnabled(false);
        init();
        createSectionalProgressbar();
        setData();
        setFont();
        // Created last and used only by PostPhotoAsync to show upload progress.
        progressDialogHorizontle = HEUtils.createHorizontleProgressDialog(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /**
     * Set The Fonts
     */
    private void setFont() {
        // Applies the app toolbar colour to the toolbar and the header strip when the colour map
        // has it, then sets the title and fonts. It relies on surveyData having been read by init.
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        if (hmAppColors != null) {
            if (hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
                toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
                llTemp.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            }
        }
        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, surveyData.getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHideOnContentScrollEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Zero content insets let the custom toolbar content start at the very edge.
        toolbar.setContentInsetsAbsolute(0, 0);
        Typeface tfInteractionTitle = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfQuestion = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_regular.ttf");
        tvInteractionHeaderTitle.setTypeface(tfInteractionTitle);
        tvInteractionTitle.setTypeface(tfInteractionTitle);
        tvQuestion.setTypeface(tfQuestion, Typeface.NORMAL);

    }

    /**
     * Create the progress bar for the surveys length in the number of questions
     */
    private void createSectionalProgressbar() {
        // Counts the questions in every section; the sections list and each question list must be
        // non-null here. Example: sections with 2, 3 and 1 questions give totalQuestions 6.
        for (int i = 0; i < surveyData.getSections().size(); i++) {
            totalQuestions = totalQuestions + surveyData.getSections().get(i).getArlstQuesitons().size();
        }

        // All segments share one params object. Width 0 with weight 1 against a weight sum of
        // totalQuestions gives each segment an equal share of the row, 25 px high with a 10 px
        // left margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, 25);
        params.setMargins(10, 0, 0, 0);
        llsurveyProgress.setWeightSum(totalQuestions);
        for (int i = 0; i < totalQuestions; i++) {
            params.weight = 1.0f;
            TextView one = new TextView(this);
            one.setLayoutParams(params);
            // Every segment starts in this colour, and changeProgressValue repaints it when its
            // question is reached.
            one.setBackgroundColor(Color.parseColor("#9A9A9A"));
            llsurveyProgress.addView(one);
        }
    }

    /**
     * Set The Data
     */
    private void setData() {
        tvInteractionHeaderTitle.setText(surveyData.getTitle());
        ImageLoader.getInstance().displayImage(surveyData.getLogo(), ivInteractionHeader, options);

        // Only the first section is checked for questions. With no sections, or an empty first
        // section, the user sees a toast and the activity finishes without showing a question.
        if (surveyData.getSections().size() > 0) {
            if (surveyData.getSections().get(0).getArlstQuesitons() != null && surveyData.getSections().get(0).getArlstQuesitons().size() > 0) {
                // With all counters at their start values, this loads question 0 of section 0.
                fireNextQuestion();
            } else {
                Toast.makeText(this, getString(R.string.check_survey_later), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, getString(R.string.check_survey_later), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** Show the alert dialog if question is answered in wrong way  */
    private void showWronAnsAlertDialog() {
        // Builds a one-button alert from the custom layout. OK only cancels the dialog, so the
        // user stays on the same question.
        LayoutInflater li = LayoutInflater.from(this);
        View dialog = li.inflate(R.layout.he_custom_alert_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        alertDialogBuilder.setView(dialog);

        final AlertDialog dialog1 = alertDialogBuilder.create();

        TextView tvNotificationTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvNotificationTitle.setText(getString(R.string.alert));

        TextView tvNotificationText = (TextView) dialog.findViewById(R.id.tvDescription);
        tvNotificationText.setText(getResources().getString(R.string.wrong_ans_alert));

        LinearLayout llOkCancel = (LinearLayout) dialog.findViewById(R.id.llOkCancel);
        llOkCancel.setVisibility(View.VISIBLE);

        Button btnSingleOk = (Button) dialog.findViewById(R.id.btnSingleOk);
        // The OK/Cancel row is made visible and then hidden again, so only the single OK button
        // remains.
        llOkCancel.setVisibility(View.GONE);
        btnSingleOk.setVisibility(View.VISIBLE);
        btnSingleOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.cancel();
            }
        });
        dialog1.show();
    }

    /**
     * Initialize the widgets and views
     */
    private void init() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        rlInteractionDetails = (RelativeLayout) findViewById(R.id.rlInteractionDetails);
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        rlInteractionDetails.setVisibility(View.VISIBLE);
        ivInteractionClose = (ImageView) findViewById(R.id.ivClose);
        ivInteractionClose.setOnClickListener(this);
        tvInteractionHeaderTitle = (TextView) findViewById(R.id.tvInteractionTitle);
        ivInteractionHeader = (ImageView) findViewById(R.id.ivInteractionHeader);
        mTxtTimer = (TextView) findViewById(R.id.mTxtTimer);
        // The clock is shown only for interaction type 2, but the timer below runs for every
        // survey because createSubmitJson reads the seconds it records.
        if (PreferenceHelper.INTERACTION_TYPE_ID == 2) {
            mTxtTimer.setVisibility(View.VISIBLE);
        } else {
            mTxtTimer.setVisibility(View.INVISIBLE);
        }
        startTime = System.currentTimeMillis();
        // Removing pending callbacks before posting keeps only one copy of startTimer queued on
        // mHandler.
        mHandler.removeCallbacks(startTimer);
        mHandler.postDelayed(startTimer, 0);

        scrollView = (ScrollView) findViewById(R.id.scrolView);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        }, 600);
        tvNext = (TextView) findViewById(R.id.btnNext);
        tvNext.setOnClickListener(this);
        tvInteractionTitle = (TextView) findViewById(R.id.tvTitle);
        ivSurvey = (ImageView) findViewById(R.id.ivSurvey);
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        tvHint = (TextView) findViewById(R.id.tvQuestionHint);
        ivQuestion = (ImageView) findViewById(R.id.ivQueImage);
        ivQueAudio = (ImageView) findViewById(R.id.ivAudioImage);
        ivQueAudio.setOnClickListener(this);
        ivQueVideo = (VideoView) findViewById(R.id.ivQueVideo);
        ctlr = new MediaController(this);
        // One indicator is shared by submission and by Player, and both dismiss it.
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        submitInteractionUsecase = new HESubmitInteractionUsecase();
        // The activity receives the submission callbacks. Each one below wraps its UI work in
        // runOnUiThread because the calls can come from the worker thread that submitInteraction
        // starts.
        submitInteractionUsecase.setListener(this);
        llsurveyProgress = (LinearLayout) findViewById(R.id.llsurveyProgress);
        llTemp = (LinearLayout) findViewById(R.id.lTemp);
        arlstfinalSubmitData = new ArrayList<InteractionSubmitData>();
        arlstfirstSubmitData = new ArrayList<InteractionSubmitData>();
        // The image loader must be initialised before any displayImage call, including the header
        // logo in setData.
        HEBaseActivity.initImageLoader(this);
        // Placeholder icons cover loading, an empty URL and failure. Images are cached in memory
        // and on disc and drawn with 8 px rounded corners.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_default_icon_loading)
                .showImageForEmptyUri(R.drawable.interaction_default_icon)
                .showImageOnFail(R.drawable.interaction_default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(8))
                .build();
        // surveyData must be present, because createSectionalProgressbar, setData and setFont
        // dereference it straight after init. getExtras() is used directly, so the intent must
        // carry extras.
        Intent intent = getIntent();
        surveyData = intent.getParcelableExtra("SURVEY_DATA_RESULT");
        selectedInteractionId = intent.getExtras().getInt("SELECTED_INTERACTION_ID");
        isFromUnifiedFeed = intent.getBooleanExtra("IS_FROM_UNIFIED_FEED", false);

        // Opens the current question's image full screen. questionDTO is whichever question
        // fireNextQuestion loaded last, and nothing opens for a null or empty URL.
        ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionDTO.getImageUrl() != null) {
                    if (questionDTO.getImageUrl().length() > 0) {
                        Intent intent = new Intent(HESurveyActivity.this, HEImageEnlargeActivity.class);
                        intent.putExtra("ExtraParamsImage", questionDTO.getImageUrl());
                        startActivity(intent);
                    }
                }
            }
        });

        // Same colour lookup as setFont, and it additionally paints the details panel and the
        // title text colour.
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        if (hmAppColors != null) {
            if (hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
                toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
                llTemp.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
                rlInteractionDetails.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            }
        }
        if (hmAppColors != null) {
            if (hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
                tvInteractionTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
            }
        }
    }

    /**
     * OnclickListeners
     *
     * @param v view clicked
     */
    @Override
    public void onClick(View v) {
        // One handler serves the close button, the audio icon and the next button. Each branch
        // compares the clicked view by identity.
        if (v == ivInteractionClose) {
            onBackPressed();
        }
        // The first tap after a new question, or after playback completes, prepares the source
        // through Player; later taps resume playback. A tap while playing pauses and shows the
        // play icon.
        if (v == ivQueAudio) {
            if (!playPause) {
                ivQueAudio.setBackgroundResource(R.drawable.ic_stop);
                if (initialStage) {
                    new Player().execute(audioUrl);
                } else {
                    // mediaPlayer is non-null here only if setQuestionAudio created one for an
                    // audio question.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }
                playPause = true;
            } else {
                ivQueAudio.setBackgroundResource(R.drawable.ic_play);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                playPause = false;
            }
        }
        // Stops the AudioPlayer widget before the answers are read and the screen may change.
        if (v == tvNext) {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            // The last question submits instead of advancing. Otherwise the same decision tree
            // ends in fireNextQuestion.
            if (isUploadFailed) {
                isUploadFailed = false;
                checkAndUploadFiles();
            } else if (isLastQuestion) {
                // Asks the fragment for its answers. The isAnswered and isCorrect fields read
                // below are the ones addToSubmitInteractionData writes.
                getInteractionAnswers.getInteractionAnswers();
                // For a mandatory question, an unanswered state shows the mandatory message. An
                // answer that is not correct shows the email message for types 6 and 30, the phone
                // message for type 31, and the wrong-answer dialog for anything else.
                if (questionDTO.isMandatory()) {
                    if (isAnswered) {
                        if (isCorrect) {
                            // createSubmitJson here also stops the timer, and submitInteraction
                            // builds the JSON again on its worker thread.
                            createSubmitJson();
                            submitInteraction();
                        } else {
                            if (questionDTO.getType() == 6 || questionDTO.getType() == 30) {
                                Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_mail));
                            } else if (questionDTO.getType() == 31) {
                                Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_phone_number));
                            } else {
                                showWronAnsAlertDialog();
                            }
                        }
                    } else {
                        Utilities.singleButtonDialog(HESurveyActivity.this, getResources().getString(R.string.mandatory_question));
                    }
                } else {
                    // An optional question left unanswered submits with whatever has been
                    // collected. For interaction type 2, an answer that is not correct shows a
                    // message for every type.
                    if (PreferenceHelper.INTERACTION_TYPE_ID == 2) {
                        if (isAnswered) {
                            if (isCorrect) {
                                createSubmitJson();
                                submitInteraction();
                            } else {
                                if (questionDTO.getType() == 6 || questionDTO.getType() == 30) {
                                    Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_mail));
                                } else if (questionDTO.getType() == 31) {
                                    Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_phone_number));
                                } else {
                                    showWronAnsAlertDialog();
                                }
                            }
                        } else {
                            createSubmitJson();
                            submitInteraction();
                        }
                    } else {
                        // Outside interaction type 2, an answer that is not correct and whose type
                        // is not 6, 30 or 31 shows nothing and stays on the question.
                        if (isAnswered) {
                            if (isCorrect) {
                                createSubmitJson();
                                submitInteraction();
                            } else {
                                if (questionDTO.getType() == 6 || questionDTO.getType() == 30) {
                                    Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_mail));
                                } else if (questionDTO.getType() == 31) {
                                    Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_phone_number));
                                }
                            }
                        } else {
                            createSubmitJson();
                            submitInteraction();
                        }
                    }
                }
            } else {
                // Same rules as the last-question branch, with fireNextQuestion in place of
                // submitting.
                getInteractionAnswers.getInteractionAnswers();
                if (questionDTO.isMandatory()) {
                    if (isAnswered) {
                        if (isCorrect) {
                            fireNextQuestion();
                        } else {
                            if (questionDTO.getType() == 6 || questionDTO.getType() == 30) {
                                Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_mail));
                            } else if (questionDTO.getType() == 31) {
                                Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_phone_number));
                            } else {
                                showWronAnsAlertDialog();
                            }
                        }
                    } else {
                        Utilities.singleButtonDialog(HESurveyActivity.this, getResources().getString(R.string.mandatory_question));
                    }
                } else {
                    if (PreferenceHelper.INTERACTION_TYPE_ID == 2) {
                        if (isAnswered) {
                            if (isCorrect) {
                                fireNextQuestion();
                            } else {
                                if (questionDTO.getType() == 6 || questionDTO.getType() == 30) {
                                    Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_mail));
                                } else if (questionDTO.getType() == 31) {
                                    Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_phone_number));
                                } else {
                                    showWronAnsAlertDialog();
                                }
                            }
                        } else {
                            fireNextQuestion();
                        }
                    } else {
                        if (isAnswered) {
                            if (isCorrect) {
                                fireNextQuestion();
                            } else {
                                if (questionDTO.getType() == 6 || questionDTO.getType() == 30) {
                                    Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_mail));
                                } else if (questionDTO.getType() == 31) {
                                    Utilities.singleButtonDialog(HESurveyActivity.this, getString(R.string.enter_valid_phone_number));
                                }
                            }
                        } else {
                            fireNextQuestion();
                        }
                    }
                }
            }
        }
    }

    /**
     * Method to move the next question after answering the single question
     */
    private void fireNextQuestion() {
        // Clears isAnswered so that a report for the previous question does not count for the new
        // one.
        isAnswered = false;
        // The counters must move first. getSectionAnsQuestions picks the question from them, and
        // checkForLastQuestion compares them with the section just chosen.
        increaseCounter();
        getSectionAnsQuestions();
        setQuestion();
        setQuestionHint();
        setQuestionImage();
        setQuestionAudio();
        changeProgressValue();
        checkForLastQuestion();
        // The fragment is replaced after questionDTO and currentSectionID are updated, so the
        // factory builds it for the new question.
        replaceFragment();
        // After 600 ms, scrolls so that the question text sits at the top of the scroll view.
        scrollView = (ScrollView) findViewById(R.id.scrolView);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, tvQuestion.getTop());
            }
        }, 600);
    }

    /**
     * Replace the fragment of question factory
     */
    private void replaceFragment() {
        //Replacing the fragment when the question is changed
        questionFragment = QuestionFragmentFactory.getFragment(this, questionDTO, currentSectionID);
        // The factory's fragment must implement GetInteractionAnswers, or this cast throws.
        getInteractionAnswers = (GetInteractionAnswers) questionFragment;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The new fragment takes the place of the previous question's fragment in the container.
        // commit schedules the change rather than applying it immediately.
        ft.replace(R.id.fragment_container, questionFragment);
        ft.commit();
    }

    /**
     * Check for the current question is last question
     */
    private void checkForLastQuestion() {
        // A question is last when its page number equals the size of its section and that section
        // is the final one. Example with sections of 2 and 1 questions: page 2 of section 0 is not
        // last, but page 1 of section 1 is, and the button text becomes submit.
        if (iPageNumber == sectionDTO.getArlstQuesitons().size()) {
            if (sectionCount == surveyData.getSections().size() - 1) {
                isLastQuestion = true;
                tvNext.setText(getResources().getString(R.string.submit));
            }
        } else {
            // isLastQuestion is cleared whenever the page number differs from the section size.
            isLastQuestion = false;
        }
    }

    /**
     * Retrieve current section questions
     */
    private void getSectionAnsQuestions() {
        if (sectionDTO != null) {
            // A page number past the section size moves on to the next section and restarts both
            // counters at its first question. Example with sections of 2 and 3 questions: after
            // question 2 of section 0, increaseCounter gives page 3, so sectionCount becomes 1,
            // questionCount 0 and page 1.
            if (iPageNumber > sectionDTO.getArlstQuesitons().size()) {
                if (sectionCount < surveyData.getSections().size()) {
                    sectionCount++;
                    questionCount = 0;
                    iPageNumber = 1;
                    sectionDTO = surveyData.getSections().get(sectionCount);
                    questionDTO = sectionDTO.getArlstQuesitons().get(questionCount);
                }
            } else {
                sectionDTO = surveyData.getSections().get(sectionCount);
                questionDTO = sectionDTO.getArlstQuesitons().get(questionCount);
            }
        } else {
            // On the first call sectionDTO is still null, so the first question of section 0 is
            // loaded.
            sectionDTO = surveyData.getSections().get(sectionCount);
            questionDTO = sectionDTO.getArlstQuesitons().get(questionCount);
        }
        // Updated on every call so that the fragment factory always gets the id of the section the
        // question came from.
        currentSectionID = sectionDTO.getId();
    }

    /**
     * Increase the question counter once the question is answered
     */
    private void increaseCounter() {
        // Advances all three counters together, so the in-section index, the page number and the
        // progress index stay in step.
        questionCount++;
        iPageNumber++;
        questionCountForProgress++;
    }

    /**
     * Retrieve the image url of the question and display
     */
    private void setQuestionImage() {
        // An image URL takes precedence and hides the video views. Video is shown only when the
        // image URL is null or empty and the video URL is non-empty; otherwise every media view is
        // hidden.
        if (questionDTO.getImageUrl() != null) {
            if (questionDTO.getImageUrl().length() > 0) {
                ivQuestion.setVisibility(View.VISIBLE);
                ivQueVideo.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(questionDTO.getImageUrl(), ivQuestion, options);
            } else {
                ivQuestion.setVisibility(View.GONE);
                if (questionDTO.getVideoUrl() != null) {
                    if (questionDTO.getVideoUrl().length() > 0) {
                        ivQuestion.setVisibility(View.GONE);
                        ivQueVideo.setVisibility(View.VISIBLE);
                        rlVideo.setVisibility(View.VISIBLE);
                        // The shared controller is bound to the video view again for each video
                        // question before the URI is set. Playback is not started here.
                        ctlr.setAnchorView(ivQueVideo);
                        ctlr.setMediaPlayer(ivQueVideo);
                        Uri video = Uri.parse(questionDTO.getVideoUrl());
                        ivQueVideo.setMediaController(ctlr);
                        ivQueVideo.setVideoURI(video);
                    } else {
                        ivQueVideo.setVisibility(View.GONE);
                        rlVideo.setVisibility(View.GONE);
                    }
                } else {
                    ivQueVideo.setVisibility(View.GONE);
                    rlVideo.setVisibility(View.GONE);
                }
            }
        } else {
            ivQuestion.setVisibility(View.GONE);
            if (questionDTO.getVideoUrl() != null) {
                if (questionDTO.getVideoUrl().length() > 0) {
                    ivQuestion.setVisibility(View.GONE);
                    ivQueVideo.setVisibility(View.VISIBLE);
                    rlVideo.setVisibility(View.VISIBLE);
                    ctlr.setAnchorView(ivQueVideo);
                    ctlr.setMediaPlayer(ivQueVideo);
                    Uri video = Uri.parse(questionDTO.getVideoUrl());
                    ivQueVideo.setMediaController(ctlr);
                    ivQueVideo.setVideoURI(video);
                } else {
                    ivQueVideo.setVisibility(View.GONE);
                    rlVideo.setVisibility(View.GONE);
                }
            } else {
                ivQueVideo.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Retrieve the audio url of the question and set the visibility if present
     */
    private void setQuestionAudio() {
        // The AudioPlayer view is looked up for each question and is hidden when there is no audio
        // URL.
        audioPlayer = (AudioPlayer) findViewById(R.id.audioPlayer);
        if (questionDTO.getAudioUrl() != null && questionDTO.getAudioUrl().length() > 0) {
            // A player left over from an earlier question is reset and released before a new one
            // is created. playPause and initialStage are also reset, so the next tap prepares the
            // new URL.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playPause = false;
            initialStage = true;
            audioPlayer.setVisibility(View.VISIBLE);
            audioPlayer.setUrl(questionDTO.getAudioUrl());
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioUrl = questionDTO.getAudioUrl();
        } else {
            audioPlayer.setVisibility(View.GONE);
        }
    }

    private void setQuestion() {
        // Mandatory questions get an asterisk prefix and are passed through
        // Utilities.getManadatoryQuestion. The media views also get content descriptions built
        // from the question text.
        if (questionDTO.isMandatory()) {
            tvQuestion.setText(Utilities.getManadatoryQuestion("* " + questionDTO.getQuestion()));
        } else {
            tvQuestion.setText(questionDTO.getQuestion());
        }
        ivQueVideo.setContentDescription(getString(R.string.video_for) + questionDTO.getQuestion());
        ivQuestion.setContentDescription(getString(R.string.image_for) + questionDTO.getQuestion());
        ivQueAudio.setContentDescription(getString(R.string.audio_for) + questionDTO.getQuestion());
    }

    /**
     * Retrieve the Hint of the question and set it
     */
    private void setQuestionHint() {
        // The hint is shown only when it is non-null and non-empty.
        if (questionDTO.getHint() != null) {
            if (questionDTO.getHint().length() > 0) {
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setText(questionDTO.getHint());
            } else {
                tvHint.setVisibility(View.GONE);
            }
        } else {
            tvHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every follow-up screen is started with REQUEST_FOR_FINISH. When one returns RESULT_OK,
        // onBackPressed stops the media and finishes this activity with RESULT_OK too.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.REQUEST_FOR_FINISH) {
            onBackPressed();
        }
    }

    /**
     * Highlight the progress segment of the current question
     */
    private void changeProgressValue() {
        // Paints the segment at questionCountForProgress and never clears earlier ones, so the
        // painted run grows as questions advance. The child exists only because
        // createSectionalProgressbar ran first.
        double i = iPageNumber;
        TextView tv = (TextView) llsurveyProgress.getChildAt(questionCountForProgress);
        tv.setBackgroundColor(Color.parseColor("#FEB70B"));
    }

    public String createJson() {
        // Builds a one-field object with rewardID 2. A JSONException is only logged, and the
        // object's text is returned either way.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rewardID", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Add the data to the list after answering each question
     *
     * @param getSubmitData getSubmitData
     * @param isCorrect     isCorrect
     */
    @Override
    public void addToSubmitInteractionData(ArrayList<InteractionSubmitData> getSubmitData, boolean isCorrect) {
        // isCorrect starts as false, so an empty report counts the question as not correct and
        // leaves isAnswered unchanged.
        this.isCorrect = false;
        if (getSubmitData.size() > 0) {
            // When the survey shows prompts, the fragment's verdict is used. Otherwise only types
            // 6 and 30 keep that verdict, and every other type counts as correct.
            if (surveyData.isShowPromt()) {
                this.isCorrect = isCorrect;
            } else {
                if (questionDTO.getType() == 6 || questionDTO.getType() == 30) {
                    this.isCorrect = isCorrect;
                } else {
                    this.isCorrect = true;
                }
            }
            // Outside interaction type 2, a new report replaces the entries kept for its question.
            if (PreferenceHelper.INTERACTION_TYPE_ID != 2) {
                removeFirstSubmitData(getSubmitData);
            }
            for (int i = 0; i < getSubmitData.size(); i++) {
                InteractionSubmitData submitData = getSubmitData.get(i);
                // For interaction type 2, entries are recorded only until the question is
                // answered. The flag is set at this report's last entry, so a later report for the
                // same question records nothing but still updates isCorrect.
                if (PreferenceHelper.INTERACTION_TYPE_ID == 2) {
                    if (!isAnswered) {
                        if (i == getSubmitData.size() - 1) {
                            isAnswered = true;
                        }
                        arlstfinalSubmitData.add(submitData);
                        // Adds to the first list only if it holds no entry with the same
                        // questionID, so the first answer reported for a question is the one that
                        // gets submitted.
                        if (arlstfirstSubmitData != null && arlstfirstSubmitData.size() > 0) {
                            boolean isPresent = false;
                            for (int j = 0; j < arlstfirstSubmitData.size(); j++) {
                                InteractionSubmitData submittedItemData = arlstfirstSubmitData.get(j);
                                if (submittedItemData.getQuestionID() == submitData.getQuestionID()) {
                                    isPresent = true;
                                    break;
                                }
                            }
                            if (!isPresent)
                                arlstfirstSubmitData.add(submitData);
                        } else {
                            arlstfirstSubmitData.add(submitData);
                        }
                    }
                } else {
                    // Other interaction types record every report. Repeated taps add more entries
                    // to the final list, while the first list still keeps one entry per question.
                    isAnswered = true;
                    arlstfinalSubmitData.add(submitData);
                    if (arlstfirstSubmitData != null && arlstfirstSubmitData.size() > 0) {
                        boolean isPresent = false;
                        for (int j = 0; j < arlstfirstSubmitData.size(); j++) {
                            InteractionSubmitData submittedItemData = arlstfirstSubmitData.get(j);
                            if (submittedItemData.getQuestionID() == submitData.getQuestionID()) {
                                isPresent = true;
                                break;
                            }
                        }
                        if (!isPresent)
                            arlstfirstSubmitData.add(submitData);
                    } else {
                        arlstfirstSubmitData.add(submitData);
                    }
                }
            }
            // For image, audio and video upload questions, the last entry in the final list is
            // flagged as a file. It is the same object placed in the first list unless that
            // question already had an entry there, and the upload loop reads the flag from the
            // first list.
            if (questionDTO.getType() == PreferenceHelper.IMAGE_UPLOAD || questionDTO.getType() == PreferenceHelper.AUDIO ||
                    questionDTO.getType() == PreferenceHelper.VIDEO) {
                arlstfinalSubmitData.get(arlstfinalSubmitData.size() - 1).setFilePresent(true);
            }
        }
    }

    private void removeFirstSubmitData(ArrayList<InteractionSubmitData> reported) {
        for (int i = arlstfirstSubmitData.size() - 1; i >= 0; i--) {
            for (InteractionSubmitData data : reported) {
                if (arlstfirstSubmitData.get(i).getQuestionID() == data.getQuestionID()) {
                    arlstfirstSubmitData.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Method to create JSON string during submission of interaction
     *
     * @return json string of data
     */
    private String createSubmitJson() {
        // Stops the elapsed-time loop, so the seconds value sent as timeTaken no longer changes.
        mHandler.removeCallbacks(startTimer);
        Utilities.v("TOTAL SECONDS", "" + (int) secs);
        JSONObject finalJsonObj = new JSONObject();
        JSONArray valuesArray = new JSONArray();
        try {
            // An entry with a non-empty list of answer strings produces one values object per
            // string. An entry without one produces a single object from its answerID and value.
            for (int i = 0; i < arlstfirstSubmitData.size(); i++) {
                if (arlstfirstSubmitData.get(i).getAnswers() != null && arlstfirstSubmitData.get(i).getAnswers().size() > 0) {
                    for (int j = 0; j < arlstfirstSubmitData.get(i).getAnswers().size(); j++) {
                        JSONObject tempObj = new JSONObject();
                        tempObj.put("sectionID", arlstfirstSubmitData.get(i).getSectionID());
                        tempObj.put("questionID", arlstfirstSubmitData.get(i).getQuestionID());
                        for (InteractionsAnswersDTO interactionsAnswersDTO : arlstfirstSubmitData.get(i).getArlstAnswers()) {
                            // Checkbox, radio and drop-down answers look up the option whose text
                            // equals the string to get its id; a string matching no option leaves
                            // the object without answerID and value. Example: answers [B] with
                            // options A id 7 and B id 8 give answerID 8 and value B.
                            if (arlstfirstSubmitData.get(i).getType() == PreferenceHelper.CHECKBOX || arlstfirstSubmitData.get(i).getType() == PreferenceHelper.RADIO
                                    || arlstfirstSubmitData.get(i).getType() == PreferenceHelper.DROPDOWN) {
                                if (interactionsAnswersDTO.getAnswer().equals(arlstfirstSubmitData.get(i).getAnswers().get(j))) {
                                    tempObj.put("answerID", interactionsAnswersDTO.getId());
                                    tempObj.put("value", interactionsAnswersDTO.getAnswer());
                                }
                            } else {
                                // Other types pair the j-th string with the j-th option by
                                // position, so getArlstAnswers must have at least as many items as
                                // getAnswers.
                                tempObj.put("answerID", arlstfirstSubmitData.get(i).getArlstAnswers().get(j).getId());
                                tempObj.put("value", arlstfirstSubmitData.get(i).getAnswers().get(j));
                            }
                        }

                        valuesArray.put(tempObj);
                    }
                } else {
                    JSONObject tempObj = new JSONObject();
                    tempObj.put("sectionID", arlstfirstSubmitData.get(i).getSectionID());
                    tempObj.put("questionID", arlstfirstSubmitData.get(i).getQuestionID());
                    tempObj.put("answerID", arlstfirstSubmitData.get(i).getAnswerID());
                    tempObj.put("value", arlstfirstSubmitData.get(i).getValue());
                    valuesArray.put(tempObj);
                }
            }

            // For surveys with type id 2, correctQuestions counts the entries that
            // HEUtils.getResultOfQuiz marks as correct in its RESULT_ARRAY. Otherwise it is 0.
            if (surveyData.getType().getId() == 2) {
                if (arlstfirstSubmitData.size() > 0) {
                    int correctCount = 0;
                    HashMap<String, Object> hmQuizResult = new HashMap<String, Object>();
                    ArrayList<InteractionSubmitData> arlstResult = (ArrayList<InteractionSubmitData>) HEUtils.getResultOfQuiz(arlstfirstSubmitData).get("RESULT_ARRAY");
                    for (int i = 0; i < arlstResult.size(); i++) {
                        if (arlstResult.get(i).isCorrectAnswer()) {
                            correctCount++;
                        }
                    }
                    Utilities.v("CORRECTED COUNT:", "" + correctCount);
                    finalJsonObj.put("correctQuestions", correctCount);
                } else {
                    finalJsonObj.put("correctQuestions", 0);
                }
            } else {
                finalJsonObj.put("correctQuestions", 0);
            }
            finalJsonObj.put("timeTaken", (int) (elapsedTime / 1000));

            // Points are sent only when the incentive type equals point, ignoring case.
            // getIncentives must be non-null here.
            if (surveyData.getIncentives().getType().equalsIgnoreCase("point")) {
                finalJsonObj.put("points", surveyData.getIncentives().getPoints());
            } else {
                finalJsonObj.put("points", 0);
            }

            // The interaction id comes from PreferenceHelper, not from the intent extra held in
            // selectedInteractionId.
            finalJsonObj.put("interactionID", PreferenceHelper.SELECTED_INTERACTION_ID);
            finalJsonObj.put("userID", PreferenceHelper.getUserPreferences().getId());
            finalJsonObj.put("values", valuesArray);
        } catch (JSONException e) {
            // A JSONException is only logged, so the returned string lacks every field after the
            // put that failed.
            e.printStackTrace();
        }
        return finalJsonObj.toString();
    }

    //To run timer using handler
    private Runnable startTimer = new Runnable() {

        @Override
        public void run() {
            // Elapsed time is recomputed from startTime on each tick, so late ticks do not make
            // the clock drift. The runnable re-posts itself every REFRESH_RATE ms until
            // createSubmitJson removes it.
            elapsedTime = System.currentTimeMillis() - startTime;
            updateTimer(elapsedTime);
            mHandler.postDelayed(this, REFRESH_RATE);
        }
    };

    private void submitInteraction() {
        // Building the URL and the JSON and making the network call all run on a new plain thread.
        // Results come back through the listener methods registered in init.
        Thread submitInteractionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                url = HttpURLConnectionManager.buildURL("interactionSubmit");
                String jsonToPost = createSubmitJson();
                submitInteractionUsecase.submitInteraction(url, jsonToPost);
            }
        });
        submitInteractionThread.start();
    }

    @Override
    public void onStartSubmittingInteraction() {
        // The indicator is shown on the UI thread because this callback can arrive from the
        // submission thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HESurveyActivity.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullSubmission(final Result result) {
        // Every file upload needs the submitted id from this result, so uploads start only after
        // it has been read.
        interactionSubmitResult = ((InteractionsSubmitResult) result.getExtras("ExtraParamsResult"));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HESurveyActivity.this);
                interactionSubmittedId = interactionSubmitResult.getSubmitData().getSubmittedID();
                // Tells local broadcast receivers that the interaction selectedInteractionId
                // changed, with action code 16.
                sendBroadcast(selectedInteractionId, PreferenceHelper.INTERACTION_OBJECT_UPDATE);
                surveyData.setSubmitted(true);
                // File sizes are summed before the first upload starts, so the progress percentage
                // already has its full denominator.
                checkTotalFileSize();
                checkAndUploadFiles();
            }
        });
    }

    /**
     * Update the broadcast
     *
     * @param id     id
     * @param action action
     */
    private void sendBroadcast(int id, int action) {
        // Any exception while building or sending the broadcast is only logged.
        try {
            Intent intent = new Intent("interaction_object_update_action");
            intent.putExtra("extra_interaction_id", id);
            intent.putExtra("extra_interaction_action", action);
            mLocalBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to add up the sizes of all files that are to be uploaded
     */
    private void checkTotalFileSize() {
        // Only adds to totalSize and never resets it, so each flagged file is counted once per
        // call. Example: flagged files of 300 and 700 give totalSize 1000.
        for (int i = 0; i < arlstfirstSubmitData.size(); i++) {
            if (arlstfirstSubmitData.get(i).isFilePresent()) {
                totalSize = totalSize + HEUtils.mediaFileSize(arlstfirstSubmitData.get(i).getValue());
            }
        }
    }

    private void uploadFileToS3() {
    }


    /**
     * Method to upload files one time
     */
    private void checkAndUploadFiles() {
        // Starts at most one upload, for the first entry still flagged as a file. Its
        // PostPhotoAsync clears the flag once the upload went through and calls this method again,
        // so files go up one at a time in list order.
        boolean isImagePresent = false;
        for (int i = 0; i < arlstfirstSubmitData.size(); i++) {
            isImagePresent = false;
            if (arlstfirstSubmitData.get(i).isFilePresent()) {
                isImagePresent = true;
                new PostPhotoAsync(i, arlstfirstSubmitData.get(i), interactionSubmittedId).execute();
                break;
            }
        }
        // Runs once no flagged entry remains. It marks HEInteractionListActivity as having a
        // submission and chooses the follow-up screen from the survey type id.
        if (!isImagePresent) {
            HEInteractionListActivity.isInteractionSubmitted = true;
            // Type id 2 opens the result screen with the collected entries and the total question
            // count.
            if (surveyData.getType().getId() == 2) {
                Intent intent = new Intent(this, HEResultScreen.class);
                intent.putExtra("SURVEY_DATA", surveyData);
                intent.putExtra("INTERACTION_DATA", arlstfirstSubmitData);
                intent.putExtra("TOTAL_QUESTION_COUNT", totalQuestions);
                startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
            } else if (surveyData.getType().getId() == 3) {
                // As the thank-you page's continue: the what-am-I screen when the reply has one,
                // else the next step.
                if (interactionSubmitResult != null) {
                    onContinue();
                } else {
                    goToNextNavigation();
                }
            } else {
                // Other types show the thank-you screen if it is enabled. Without it, a show-once
                // survey that is now submitted and has no submissions view or leaderboard goes
                // straight on through onContinue, and anything else gets the actions dialog.
                if (surveyData.getThankyouMessage().isShowMessage()) {
                    Intent intent = new Intent(this, HEInteractionThankyouActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
                } else {
                    if (!surveyData.isIndividualSubmissions() && !surveyData.isConsolidatedSubmissions() && !surveyData.isLeaderBoard() && surveyData.isShowOnlyOnce() && surveyData.isSubmitted()) {
                        onContinue();
                    } else {
                        if (ivQueVideo != null && ivQueVideo.isPlaying()) {
                            ivQueVideo.stopPlayback();
                        }
                        InteractionActionsDialog interactionActionsDialog = new InteractionActionsDialog(this, surveyData, interactionSubmitResult, false, HESurveyActivity.class.getName());
                        interactionActionsDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Checking conditions for navigation and onClick of various thanks page button click
     */
    public void onContinue() {
        // Type id 3 with WhatAmI data goes to that screen, and everything else goes to the reward
        // or points step. interactionSubmitResult must be non-null when type id is 3.
        if (surveyData.getType().getId() == 3) {
            if (interactionSubmitResult.getSubmitData() != null) {
                if (interactionSubmitResult.getSubmitData().getWhatAmI() != null) {
                    if (ivQueVideo != null && ivQueVideo.isPlaying()) {
                        ivQueVideo.stopPlayback();
                    }
                    Intent intent = new Intent(this, HEInteractionWhatAmIActivity.class);
                    intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                    intent.putExtra("INTERACTION_SUBMIT_RESULT", interactionSubmitResult);
                    startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
                } else {
                    goToNextNavigation();
                }
            } else {
                goToNextNavigation();
            }
        } else {
            goToNextNavigation();
        }
    }

    private void goToNextNavigation() {
        if (ivQueVideo != null && ivQueVideo.isPlaying()) {
            ivQueVideo.stopPlayback();
        }
        // Reward incentives open the reward screen. Otherwise a non-zero point count opens the
        // points screen, and with no points the activity closes through onBackPressed.
        if (surveyData.getIncentives().getType().equalsIgnoreCase("reward")) {
            Intent intent = new Intent(this, HEInteractionRewardActivity.class);
            intent.putExtra("SURVEY_DATA_RESULT", surveyData);
            startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
        } else {
            if (surveyData.getIncentives().getPoints() != 0) {
                Intent intent = new Intent(this, HEInteractionPointsActivity.class);
                intent.putExtra("SURVEY_DATA_RESULT", surveyData);
                startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Error code handling using http response
     *
     * @param result -result of the failure operation
     */
    @Override
    public void onFinishInvalidSubmission(final Result result) {
        // The result is read before switching threads, so the UI code below sees whatever extras
        // the failure carried.
        interactionSubmitResult = ((InteractionsSubmitResult) result.getExtras("ExtraParamsResult"));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HESurveyActivity.this);
                // Error code -1 shows the authentication dialog. A failure carrying a parsed
                // submit result offers to start again, and any other failure shows the server
                // message as a toast.
                if (result.getErrorCode() == -1) {
                    JalleRel.showAuthenticationErrorDialog(HESurveyActivity.this,result.getMessage());
                } else {
                    if (interactionSubmitResult != null) {
                        HEUtils.ShowDialog(HESurveyActivity.this, getResources().getString(R.string.alert), getResources().getString(R.string.submit_single_question), getResources().getString(R.string.start_beginning), getString(R.string.ok));
                    } else {
                        Toast.makeText(HESurveyActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    @Override
    public void onDialogPositiveClick() {
        try {
            // Starts this activity again with the same survey, interaction id and feed flag.
            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance in the
            // task.
            Intent intent = new Intent(this, HESurveyActivity.class);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button stops the video and finishes, without the RESULT_OK that onBackPressed
            // sets.
            case android.R.id.home:
                if (ivQueVideo != null && ivQueVideo.isPlaying()) {
                    ivQueVideo.stopPlayback();
                }
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to update timer or chronometer for view
     *
     * @param time time
     */
    private void updateTimer(float time) {
        // Splits the elapsed milliseconds into hours, minutes and seconds and pads each to two
        // digits. Example: 3,725,000 ms gives 3725 s, 62 min and 1 h, which after the modulos
        // display as 01:02:05.
        secs = (long) (time / 1000);
        mins = (long) ((time / 1000) / 60);
        hrs = (long) (((time / 1000) / 60) / 60);

        secs = secs % 60;
        seconds = String.valueOf(secs);
        // Zero takes its own branch because String.valueOf(0) would give only one digit.
        if (secs == 0) {
            seconds = "00";
        }
        if (secs < 10 && secs > 0) {
            seconds = "0" + seconds;
        }

        mins = mins % 60;
        minutes = String.valueOf(mins);
        if (mins == 0) {
            minutes = "00";
        }
        if (mins < 10 && mins > 0) {
            minutes = "0" + minutes;
        }

        // Hours are not wrapped by a modulo, so values of 10 or more are shown as they are.
        hours = String.valueOf(hrs);
        if (hrs == 0) {
            hours = "00";
        }
        if (hrs < 10 && hrs > 0) {
            hours = "0" + hours;
        }

        milliseconds = String.valueOf((long) time);
        if (milliseconds.length() == 2) {
            milliseconds = "0" + milliseconds;
        }
        if (milliseconds.length() <= 1) {
            milliseconds = "000";
        }
        milliseconds = milliseconds.substring(milliseconds.length() - 3, milliseconds.length() - 2);
        mTxtTimer.setText(hours + ":" + minutes + ":" + seconds);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Stops the video and pauses the audio before finishing with RESULT_OK. This is also how
        // the REQUEST_FOR_FINISH chain closes this screen.
        if (ivQueVideo != null && ivQueVideo.isPlaying()) {
            ivQueVideo.stopPlayback();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the AudioPlayer widget whenever the activity leaves the foreground. The separate
        // mediaPlayer is not touched here.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(startTimer);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Prepares mediaPlayer with the audio URL off the UI thread, since prepare blocks until the
     * source is ready, and starts playback once that finishes.
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        private final MediaPlayer player = mediaPlayer;

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean prepared;
            try {

                player.setDataSource(params[0]);

                // On completion the player is stopped and reset and initialStage is set, so the
                // next tap prepares the source again from the beginning.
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
            // Returns true only when setDataSource and prepare both completed without one of the
            // caught exceptions.
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Dismisses the shared indicator. Once prepared, it starts playback and marks the
            // source as prepared so that later taps resume instead of preparing again. A failed
            // prepare resets the player and shows the play icon.
            HEUtils.DismissProgressIndicator(heProgressIndicator, HESurveyActivity.this);
            Utilities.d("Prepared", "//" + result);
            if (mediaPlayer == null) {
                return;
            }
            if (result) {
                mediaPlayer.start();
                initialStage = false;
            } else {
                mediaPlayer.reset();
                playPause = false;
                ivQueAudio.setBackgroundResource(R.drawable.ic_play);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Async class to upload the file to server on background
     */
    class PostPhotoAsync extends AsyncTask<Void, Integer, String> {
        private int interactionSubmitId;
        private InteractionSubmitData currentInteractionSubmit;
        private int currentPosition;

        /**
         * Holds the list position, the entry and the submitted id for one upload. The position is
         * used afterwards to clear that entry's file flag.
         */
        public PostPhotoAsync(int position, InteractionSubmitData interactionSubmitData, int submitId) {
            interactionSubmitId = submitId;
            currentInteractionSubmit = interactionSubmitData;
            currentPosition = position;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Only values up to 99 are applied, and the dialog is dismissed in onPostExecute
            // instead.
            if (progress[0] <= 99) {
                progressDialogHorizontle.setProgress(progress[0]);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog only if it is not already showing, so back-to-back uploads reuse
            // one dialog.
            if (progressDialogHorizontle != null && !progressDialogHorizontle.isShowing()) {
                progressDialogHorizontle.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpResponse response;
            PreferenceHelper.getUserPreferences();
            HttpClient client = new DefaultHttpClient();
            String url = ProcessApi.buildUrl("interactionFileSubmit", "");
            HttpPost postMethod = new HttpPost(url);
            // The listener adds each transferred chunk to the running total shared by all uploads
            // and publishes it as a percentage of totalSize. Example: with totalSize 2,000,000 and
            // 500,000 uploaded so far, it publishes 25.
            MyMultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {

                    uploadedMediaSize = uploadedMediaSize + num;
                    publishProgress((int) (((double) uploadedMediaSize / (double) totalSize) * 100));
                    Utilities.d("DEBUG", num + " - " + totalSize);
                }
            });

            try {
                // File type 11 is re-encoded as JPEG at quality 70, overwriting the file at the
                // same path, before it is attached. Type 22 is sent as audio/mp3 with an extra
                // file part, and anything else as video/mp4.
                if (currentInteractionSubmit.getFileType() == 11) {
                    Bitmap bitmap = BitmapFactory.decodeFile(currentInteractionSubmit.getValue());
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(new File(currentInteractionSubmit.getValue()));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Utilities.closeQuietly(out);
                    }
                    entity.addPart("data", new FileBody(new File(currentInteractionSubmit.getValue()), "image/jpeg"));
                } else if (currentInteractionSubmit.getFileType() == 22) {
                    entity.addPart("data", new FileBody(new File(currentInteractionSubmit.getValue()), "audio/mp3"));
                    entity.addPart("file", new StringBody("Android"));
                    Utilities.v("UPLOADING audio", currentInteractionSubmit.getValue());
                } else {
                    entity.addPart("data", new FileBody(new File(currentInteractionSubmit.getValue()), "video/mp4"));
                }
                // These ids tie the file to the submission created earlier and to its question,
                // answer and section.
                entity.addPart("questionID", new StringBody("" + currentInteractionSubmit.getQuestionID()));
                entity.addPart("answerID", new StringBody("" + currentInteractionSubmit.getAnswerID()));
                entity.addPart("submittedID", new StringBody("" + interactionSubmitId));
                entity.addPart("sectionID", new StringBody("" + currentInteractionSubmit.getSectionID()));
                postMethod.setEntity(entity);
                // Besides authorization, device type, device id and time zone, the user, build and
                // tracker headers are added only when their preference values are set.
                postMethod.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
                if (PreferenceHelper.USER_SESSION_ID_VAL != null && !(PreferenceHelper.USER_SESSION_ID_VAL.equals(""))) {
                    postMethod.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
                }
                postMethod.setHeader("Device_Type", "Android");
                postMethod.setHeader("Device_ID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                postMethod.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
                if (PreferenceHelper.APP_BUILD_VERSION > 0 && !TextUtils.isEmpty(PreferenceHelper.APP_BUILD_NAME)) {
                    postMethod.setHeader("Version_Build", PreferenceHelper.APP_BUILD_NAME + "_" + PreferenceHelper.APP_BUILD_VERSION);
                    Utilities.v("Version_Build: ", PreferenceHelper.APP_BUILD_VERSION + "_" + PreferenceHelper.APP_BUILD_NAME);
                }
                if (!TextUtils.isEmpty(PreferenceHelper.APP_ACTIVITY_TRACKER_ID)) {
                    postMethod.setHeader("activityTrackerID", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
                    Utilities.v("activityTrackerID: ", PreferenceHelper.APP_ACTIVITY_TRACKER_ID);
                }
                response = client.execute(postMethod);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {

                } else {
                    // A refused upload fails as a network error does.
                    return null;
                }
                // The response body of an accepted upload is only logged.
                BufferedReader br = new BufferedReader(
                        new InputStreamReader((response.getEntity().getContent())));

                String output;
                StringBuilder mediaResponse = new StringBuilder();
                while ((output = br.readLine()) != null) {
                    mediaResponse.append(output);
                }
                Utilities.v("IMAGE UPLOAD RESPONSE", mediaResponse.toString());
                br.close();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                client.getConnectionManager().shutdown();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialogHorizontle != null) {
                progressDialogHorizontle.dismiss();
            }
            // A failed upload keeps its flag and waits for the next tap on next. Otherwise the flag
            // is cleared, and the next flagged file starts, or navigation runs when none remain.
            if (result == null) {
                isUploadFailed = true;
                Toast.makeText(HESurveyActivity.this, getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                return;
            }
            arlstfirstSubmitData.get(currentPosition).setFilePresent(false);
            checkAndUploadFiles();
        }
    }
}
