/*
 * Shows the score of a finished quiz: a list of per-question results with correct and wrong
 * totals, under a header with the survey logo and title. onCreate reads the survey, the submitted
 * answers and the total question count from the Intent, then runs setupViews, setFont and
 * manageSubmitData. Each later step uses views or data set by the earlier ones.
 * HEUtils.getResultOfQuiz turns the answers into result rows and styled answer texts, which
 * ResultScreenAdapter lists. Continue leads to the thank-you screen, closes, or opens the actions
 * dialog, and every close reports RESULT_OK.
 */
package com.cybenex.interactions.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.interactions.adapter.ResultScreenAdapter;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.util.HEUtils;
import com.cybenex.util.RequestCodes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class HEResultScreen extends HEBaseAppCompatActivity implements View.OnClickListener {

    private Typeface helvetica;
    private DisplayImageOptions options;

    private Toolbar toolbar;
    private RelativeLayout rlInteractionDetails, rlTitle;
    private ImageView ivInteractionClose, ivInteraction;
    private TextView tvInteractionTitle;
    private InteractionsSurveyData surveyData;

    private ListView listView;
    private ResultScreenAdapter resultScreenAdapter;
    private ArrayList<InteractionSubmitData> arlstfinalSubmitData;
    private ArrayList<InteractionSubmitData> arlstResult;
    private Button continueBtn;
    private TextView surveyTitle;
    private ImageView surveyImage;
    /**
     * The counters start at 0 and are raised only in manageSubmitData, which runs once per
     * onCreate; totalQuestionCount comes from the Intent.
     */
    private int correctCount = 0, wrongCount = 0, totalQuestionCount;
    private TextView correctScroreTxt;
    private TextView wrongScroreTxt;
    private TextView tvWrongtAnsText, tvCorrectAnsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_quiz_result);
        setHomeEnabled(false);

        // All three inputs come from the launching Intent. getInt yields 0 when
        // "TOTAL_QUESTION_COUNT" is absent.
        if (getIntent().getExtras() != null) {
            surveyData = getIntent().getExtras().getParcelable("SURVEY_DATA");
            arlstfinalSubmitData = getIntent().getParcelableArrayListExtra("INTERACTION_DATA");
            totalQuestionCount = getIntent().getExtras().getInt("TOTAL_QUESTION_COUNT");
        }
        setupViews();
        setFont();
        manageSubmitData();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Must run after setupViews because it styles views found there. It also overrides the
     * helvetica typeface set there, so the Continue button ends up in roboto light and the score
     * figures in roboto regular.
     */
    private void setFont() {

        HESdkStyleSheet.setNavigationBarBlue(this, toolbar,surveyData.getTitle());

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHideOnContentScrollEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);

        tvWrongtAnsText.setTypeface(HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf"));
        tvCorrectAnsText.setTypeface(HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf"));
        correctScroreTxt.setTypeface(HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_regular.ttf"));
        wrongScroreTxt.setTypeface(HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_regular.ttf"));
        Typeface tfContinue = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");

        continueBtn.setTypeface(tfContinue);

    }

    private void manageSubmitData() {
        // getResultOfQuiz returns a map whose "RESULT_ARRAY" holds the result rows and "ANS_ARRAY"
        // the matching styled answer texts; the casts below rely on those element types.
        HashMap<String, Object> hmResult = HEUtils.getResultOfQuiz(arlstfinalSubmitData);
        arlstResult = (ArrayList<InteractionSubmitData>) hmResult.get("RESULT_ARRAY");
        ArrayList<SpannableStringBuilder> arlstSpanAns = (ArrayList<SpannableStringBuilder>) hmResult.get("ANS_ARRAY");

        // The adapter gets both lists side by side, one row per result, laid out with
        // he_row_quiz_scrore.
        resultScreenAdapter = new ResultScreenAdapter(HEResultScreen.this, R.layout.he_row_quiz_scrore, arlstResult, arlstSpanAns);
        listView.setAdapter(resultScreenAdapter);

        // Each result row counts as correct or wrong according to its isCorrectAnswer flag.
        for (int i = 0; i < arlstResult.size(); i++) {
            if (arlstResult.get(i).isCorrectAnswer())
                correctCount++;
            else
                wrongCount++;
        }

        correctScroreTxt.setText(correctCount + "");
        // The wrong figure is the total minus the correct rows, not wrongCount. With a total of 10
        // and 7 correct rows it shows 3, even if fewer than 10 rows came back.
        wrongScroreTxt.setText((totalQuestionCount - correctCount) + "");

    }

    /**
     * Initializes the image loader first, because the header logo is loaded at the end of this
     * method; surveyData must already be set by onCreate.
     */
    private void setupViews() {

        HEBaseActivity.initImageLoader(this);
        helvetica = JalleRel.getHelveticaNeueMedium(this);
        toolbar = (Toolbar) findViewById(R.id.app_bar);

        rlInteractionDetails = (RelativeLayout) findViewById(R.id.rlInteractionDetails);
        rlInteractionDetails.setVisibility(View.VISIBLE);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        ivInteractionClose = (ImageView) findViewById(R.id.ivClose);
        ivInteractionClose.setOnClickListener(this);
        tvInteractionTitle = (TextView) findViewById(R.id.tvInteractionTitle);
        ivInteraction = (ImageView) findViewById(R.id.ivInteractionHeader);

        tvWrongtAnsText = (TextView) findViewById(R.id.tvWrongtAnsText);
        tvCorrectAnsText = (TextView) findViewById(R.id.tvCorrectAnsText);

        // Built before the logo load below and uses the icon-sized placeholders for loading, empty
        // URI and failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_default_icon_loading)
                .showImageForEmptyUri(R.drawable.interaction_default_icon)
                .showImageOnFail(R.drawable.interaction_default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        listView = (ListView) findViewById(R.id.listView);
        surveyImage = (ImageView) findViewById(R.id.ivSurvey);
        surveyTitle = (TextView) findViewById(R.id.tvTitle);
        surveyTitle.setTypeface(helvetica);

        correctScroreTxt = (TextView) findViewById(R.id.correctScroreTxt);
        correctScroreTxt.setTypeface(helvetica);

        wrongScroreTxt = (TextView) findViewById(R.id.wrongScroreTxt);
        wrongScroreTxt.setTypeface(helvetica);

        continueBtn = (Button) findViewById(R.id.btnContinue);
        continueBtn.setTypeface(helvetica);
        // Continue has its own listener, so the activity's onClick only ever sees the close icon.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goToNextNavigation();

            }
        });

        // Each color key is applied only if present, and a value Color.parseColor cannot read
        // throws. Here the content title background goes to the rlTitle container rather than the
        // title text.
        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);
        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            rlInteractionDetails.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            tvInteractionTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_BACKGROUND_COLOR")) {
            rlTitle.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_BACKGROUND_COLOR")));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_FOREGROUND_COLOR")) {
            surveyTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")));
        }

        // The header shows the survey logo, with the icon placeholders above standing in while it
        // loads or if it fails.
        ImageLoader.getInstance().displayImage(surveyData.getLogo(), ivInteraction, options);
        tvInteractionTitle.setText(surveyData.getTitle());
    }

    /**
     * The thank-you path starts that screen and then finishes this one. Otherwise the screen
     * closes directly only when individual submissions, consolidated submissions and leaderboard
     * are all off and a show-once survey is already submitted, and the actions dialog opens in
     * every other case.
     */
    private void goToNextNavigation() {

        if (surveyData.getThankyouMessage().isShowMessage()) {
            Intent intentThankYouScreen = new Intent(this, HEInteractionThankyouActivity.class);
            intentThankYouScreen.putExtra("SURVEY_DATA_RESULT", surveyData);
            startActivity(intentThankYouScreen);
            onBackPressed();
        } else {
            if ((!surveyData.isIndividualSubmissions() && !surveyData.isConsolidatedSubmissions() && !surveyData.isLeaderBoard()) && (surveyData.isShowOnlyOnce() && surveyData.isSubmitted())) {
                onBackPressed();
            } else {
                // This dialog is built without a caller class name, unlike the
                // three-argument-plus-name form used elsewhere.
                InteractionActionsDialog interactionActionsDialog = new InteractionActionsDialog(this, surveyData, false);
                interactionActionsDialog.show();
            }
        }


    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled like back, and the item is still passed on to the superclass afterwards.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view == ivInteractionClose) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with REQUEST_FOR_FINISH returns RESULT_OK, this screen closes too
        // and passes RESULT_OK on to its own caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.REQUEST_FOR_FINISH) {
                onBackPressed();
            }
        }
    }

}
