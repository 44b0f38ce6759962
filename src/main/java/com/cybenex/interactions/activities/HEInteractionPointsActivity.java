/*
 * Shows a reward screen after an interaction: it reads a parcelled survey result from the
 * launching intent, binds the views, fills in the title, logo and earned points, then applies
 * fonts and app colours. The order in onCreate matters: surveyData must be loaded before setData,
 * and setupViews must assign views and build the image options before setData and setFont use
 * them. The close icon, the continue button, toolbar home and the back key all go through
 * onBackPressed, which returns RESULT_OK to the caller.
 */
package com.cybenex.interactions.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.utils.AutoResizeTextView;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

public class HEInteractionPointsActivity extends HEBaseAppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RelativeLayout rlInteractionDetails;
    private TextView tvInteractionTitle,tvCongrats,tvYouEarned,tvPointsText;
    private ImageView ivInteractionClose;
    private ImageView ivInteraction;
    private AutoResizeTextView tvEarnedPoints;
    private Button btnContinue;
    private InteractionsSurveyData surveyData;
    /**
     * Built in setupViews and read in setData, so it is only valid after setupViews has run.
     */
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_interactionpoint);
        setHomeEnabled(false);

        // setData reads surveyData, so the intent extra has to be unpacked first.
        getIntentData();

        setupViews();

        setData();

        setFont();

    }

    /**
     * Nothing to do here; this screen needs no runtime permissions.
     */
    @Override
    public void onPermissionsGranted(final int requestCode) {}


    private void setFont() {

        HESdkStyleSheet.setNavigationBarBlue(this, toolbar,"");

        Typeface tfInteractionTitle = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfCongrats = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfYouEarned = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfPointsText = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfPoints = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");
        Typeface tfContinue = HESdkStyleSheet.getRequiredFonts(this, "fonts/roboto_light.ttf");

        //Setting fonts

        tvInteractionTitle.setTypeface(tfInteractionTitle);
        tvEarnedPoints.setTypeface(tfPoints);
        btnContinue.setTypeface(tfContinue);
        tvCongrats.setTypeface(tfCongrats);
        tvYouEarned.setTypeface(tfYouEarned);
        tvPointsText.setTypeface(tfPointsText);

        // These action bar calls assume a support action bar is already attached to the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHideOnContentScrollEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Clearing the content insets lets the custom toolbar layout reach both edges instead of
        // starting after the default inset.
        toolbar.setContentInsetsAbsolute(0, 0);

        HashMap<String,String> hmAppColors = Utilities.getAppColorsInHashMap(HEInteractionPointsActivity.this);

        // Each colour is applied only when its key exists, so a missing map or key leaves the
        // layout defaults in place; values must be strings Color.parseColor accepts, such as
        // "#1E88E5".
        if (hmAppColors!=null && hmAppColors.containsKey("APP_TOOLBAR_COLOR"))
        {

            toolbar.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
            // The details panel gets the toolbar colour so the header and panel read as one block.
            rlInteractionDetails.setBackgroundColor(Color.parseColor(hmAppColors.get("APP_TOOLBAR_COLOR")));
        }

        if (hmAppColors!=null && hmAppColors.containsKey("APP_NAVIGATION_BAR_TITLE_COLOR"))
        {

            tvInteractionTitle.setTextColor(Color.parseColor(hmAppColors.get("APP_NAVIGATION_BAR_TITLE_COLOR")));

        }

    }

    private void setData() {

        tvInteractionTitle.setText(surveyData.getTitle());
        // The logo loads asynchronously; a null or empty URI and a failed load both show the
        // default interaction icon.
        ImageLoader.getInstance().displayImage(surveyData.getLogo(), ivInteraction,options);
        // Concatenating with "" turns the points into text, since setText with an int would be
        // taken as a string resource id; 25 points shows as "25".
        tvEarnedPoints.setText(""+surveyData.getIncentives().getPoints());
        // Raises the points view above overlapping siblings in its parent so the number draws on
        // top.
        tvEarnedPoints.bringToFront();
    }

    private void setupViews() {

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        rlInteractionDetails = (RelativeLayout) findViewById(R.id.rlInteractionDetails);
        rlInteractionDetails.setVisibility(View.VISIBLE);
        tvCongrats = (TextView) findViewById(R.id.tvCongrats);
        tvYouEarned = (TextView) findViewById(R.id.tvYouEarned);
        tvPointsText = (TextView) findViewById(R.id.tvPointsText);
        ivInteractionClose = (ImageView) findViewById(R.id.ivClose);
        ivInteractionClose.setOnClickListener(this);
        tvInteractionTitle = (TextView) findViewById(R.id.tvInteractionTitle);
        ivInteraction = (ImageView) findViewById(R.id.ivInteractionHeader);
        tvEarnedPoints = (AutoResizeTextView) findViewById(R.id.tvEarnedPoints);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);

        // The shared ImageLoader must be initialised before displayImage is called in setData.
        HEBaseActivity.initImageLoader(HEInteractionPointsActivity.this);

        // Shows a loading placeholder, caches in memory and on disk, and downsamples by powers of
        // two to limit bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_default_icon_loading)
                .showImageForEmptyUri(R.drawable.interaction_default_icon)
                .showImageOnFail(R.drawable.interaction_default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    private void getIntentData() {

        if (getIntent()!=null){
            // surveyData stays null if the intent has no "SURVEY_DATA_RESULT" extra.
            surveyData = getIntent().getParcelableExtra("SURVEY_DATA_RESULT");
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so the launching screen receives RESULT_OK.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;

        }

        // After the home case finishes the activity, the event is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Compares by identity against the views stored in setupViews; both targets close the
        // screen the same way.
        if (v==ivInteractionClose){
            onBackPressed();
        }

        if (v==btnContinue){
            onBackPressed();
        }
    }
}
