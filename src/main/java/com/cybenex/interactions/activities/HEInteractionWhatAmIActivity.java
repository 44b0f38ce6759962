/*
 * Shows the result card of a "what am I" interaction: an image, title and description taken from
 * the submit result passed in the launching Intent, under a header with the survey title and
 * banner. onCreate runs setupViews, setData and setFont in that order. setupViews reads both
 * parcelable extras, finds the views and builds the image options, and the other two methods read
 * all of these, so it must run first. Close, back and Up all finish with RESULT_OK, while Continue
 * goes to a thank-you screen, closes, or opens the actions dialog depending on the survey's flags.
 */
package com.cybenex.interactions.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.InteractionsSubmitResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.util.RequestCodes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

public class HEInteractionWhatAmIActivity extends HEBaseAppCompatActivity implements View.OnClickListener {

    /**
     * Filled from the "SURVEY_DATA_RESULT" extra in setupViews; supplies the header title, the
     * banner and the flags that onClick checks.
     */
    private InteractionsSurveyData surveyData;
    private Button btnContinue;
    /**
     * Filled from the "INTERACTION_SUBMIT_RESULT" extra; its what-am-I entry supplies the card's
     * image, title and description.
     */
    private InteractionsSubmitResult interactionSubmitResult;

    private ImageView ivSurvey;
    private TextView tvWhatAMiTitle, tvWhatAMiDesctiption;
    private ImageView ivInteractionClose;

    FloatingActionButton fabRules;
    private RelativeLayout rlInteractionDetails;
    private TextView tvInteractionHeaderTitle;
    private ImageView ivInteractionHeader;
    private Toolbar toolbar;
    /**
     * Built once in setupViews and shared by every displayImage call, so placeholders cover
     * loading, an empty URI and a failed load.
     */
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_whatmi);
        setHomeEnabled(false);

        setupViews();
        setData();
        setFont();
    }

    /**
     * Left empty: nothing on this screen reacts to granted permissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Uses surveyData and the views found in setupViews. Each color key is applied only when the
     * app color map has it. A value that Color.parseColor cannot read throws
     * IllegalArgumentException, so the map must hold color strings such as "#RRGGBB".
     */
    private void setFont() {

        HashMap<String, String> hmAppColors = Utilities.getAppColorsInHashMap(this);

        HESdkStyleSheet.setNavigationBarBlue(this, toolbar, surveyData.getTitle());

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHideOnContentScrollEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Drops the toolbar's start and end content insets so the custom header spans its full
        // width.
        toolbar.setContentInsetsAbsolute(0, 0);

        Typeface tfInteractionTitle = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfDesc = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfContinue = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");

        tvWhatAMiTitle.setTypeface(tfInteractionTitle);
        tvWhatAMiDesctiption.setTypeface(tfDesc);
        btnContinue.setTypeface(tfContinue);

        if (hmAppColors != null && hmAppColors.containsKey("APP_TOOLBAR_COLOR")) {
            // The same toolbar color also paints the details block, so the toolbar and the header
            // area read as one band.
            toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            rlInteractionDetails.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR")) {
            tvInteractionHeaderTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_BACKGROUND_COLOR")) {
            tvWhatAMiTitle.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_BACKGROUND_COLOR")));
        }

        if (hmAppColors != null && hmAppColors.containsKey("APP_CONTENT_TITLE_FOREGROUND_COLOR")) {
            tvWhatAMiTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_CONTENT_TITLE_FOREGROUND_COLOR")));
        }

    }

    private void setData() {
        tvInteractionHeaderTitle.setText(surveyData.getTitle());

        // Prefers the what-am-I entry's own image. Any null link in the chain, or a null or empty
        // image string, makes the card fall back to the survey banner.
        if (interactionSubmitResult != null && interactionSubmitResult.getSubmitData() != null && interactionSubmitResult.getSubmitData().getWhatAmI() != null
                && !TextUtils.isEmpty(interactionSubmitResult.getSubmitData().getWhatAmI().getImage())) {
            ImageLoader.getInstance().displayImage(interactionSubmitResult.getSubmitData().getWhatAmI().getImage(), ivSurvey, options);
        } else {
            ImageLoader.getInstance().displayImage(surveyData.getBanner(), ivSurvey, options);
        }
        tvWhatAMiTitle.setText(interactionSubmitResult.getSubmitData().getWhatAmI().getTitle());
        tvWhatAMiDesctiption.setText(interactionSubmitResult.getSubmitData().getWhatAmI().getDescription());
        // The header image is always the survey banner, whichever source the card image used
        // above.
        ImageLoader.getInstance().displayImage(surveyData.getBanner(), ivInteractionHeader, options);
    }

    private void setupViews() {

        toolbar = (Toolbar) findViewById(R.id.app_bar);

        rlInteractionDetails = (RelativeLayout) findViewById(R.id.rlInteractionDetails);
        rlInteractionDetails.setVisibility(View.VISIBLE);
        ivInteractionClose = (ImageView) findViewById(R.id.ivClose);
        ivInteractionClose.setOnClickListener(this);

        tvInteractionHeaderTitle = (TextView) findViewById(R.id.tvInteractionTitle);
        ivInteractionHeader = (ImageView) findViewById(R.id.ivInteractionHeader);

        ivSurvey = (ImageView) findViewById(R.id.ivSurvey);
        tvWhatAMiTitle = (TextView) findViewById(R.id.tvWhatAMiTitle);
        tvWhatAMiDesctiption = (TextView) findViewById(R.id.tvWhatAMiDesctiption);

        fabRules = (FloatingActionButton) findViewById(R.id.fabRules);
        fabRules.setVisibility(View.GONE);

        // The extras are read here, before setData and setFont use them; the keys must match the
        // ones the launching screen put.
        surveyData = (InteractionsSurveyData) getIntent().getParcelableExtra("SURVEY_DATA_RESULT");
        interactionSubmitResult = (InteractionsSubmitResult) getIntent().getParcelableExtra("INTERACTION_SUBMIT_RESULT");

        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);

        // Sets up the image loader before any displayImage call in setData.
        HEBaseActivity.initImageLoader(this);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_default_loading)
                .showImageForEmptyUri(R.drawable.interaction_default)
                .showImageOnFail(R.drawable.interaction_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void onClick(View view) {
        // Compares by identity with the stored view references, since both the close icon and
        // Continue share this listener.
        if (view == ivInteractionClose) {
            onBackPressed();
        } else if (view == btnContinue) {

            // When the survey asks for a thank-you message, that screen is started and this one
            // finishes, so it is not left beneath the thank-you screen.
            if (surveyData.getThankyouMessage().isShowMessage()) {
                Intent intentThankYouScreen = new Intent(this, HEInteractionThankyouActivity.class);
                intentThankYouScreen.putExtra("SURVEY_DATA_RESULT", surveyData);
                startActivity(intentThankYouScreen);
                onBackPressed();
            } else {
                // Closes directly only when individual submissions, consolidated submissions and
                // leaderboard are all off and the survey is show-once and already submitted.
                // Otherwise it opens the actions dialog, passing this class's name.
                if ((!surveyData.isIndividualSubmissions() && !surveyData.isConsolidatedSubmissions() && !surveyData.isLeaderBoard()) && (surveyData.isShowOnlyOnce() && surveyData.isSubmitted())) {
                    onBackPressed();
                } else {
                    InteractionActionsDialog interactionActionsDialog = new InteractionActionsDialog(this, surveyData, false, HEInteractionWhatAmIActivity.class.getName());
                    interactionActionsDialog.show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit path (close icon, Continue, Up, back, child result) comes through here, so
        // the caller always receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with REQUEST_FOR_FINISH returns RESULT_OK, this screen closes as
        // well, passing RESULT_OK on to its own caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.REQUEST_FOR_FINISH) {
                onBackPressed();
            }
        }
    }
}
