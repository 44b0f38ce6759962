/*
 * Welcomes the user to an interaction before it starts. It shows the interaction's welcome title
 * and message, and a rules button when a submission limit is set. Start opens the screen that
 * matches the interaction's type and layout, forwards this screen's extras and then closes. The
 * rules dialog fills the limit and frequency into a text resource.
 */
package com.cybenex.interactions.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionRules;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;

/**
 * An interaction's welcome message, shown before it starts (when the interaction has one). Start
 * opens the interaction as the lists do without a welcome: the scavenger hunt's scanner (types 4
 * and 5), the single page of questions (showQuestionInList) or the survey, with the same extras;
 * the rules button tells how often it may be answered.
 */
public class HEInteractionWelcomeActivity extends HEBaseAppCompatActivity implements View.OnClickListener {

    /**
     * Held so onClick can tell which of the two views was tapped.
     */
    private InteractionsSurveyData surveyData;
    private Button btnStart;
    private FloatingActionButton fabRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_welcome);
        surveyData = getIntent().getParcelableExtra("SURVEY_DATA_RESULT");
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), surveyData.getTitle());

        ((TextView) findViewById(R.id.tvSurveyTitle)).setText(surveyData.getWelcomeMessage().getTitle());
        ((TextView) findViewById(R.id.survey_welcome_message)).setText(surveyData.getWelcomeMessage().getMessage());
        btnStart = (Button) findViewById(R.id.btn_start_new_survey);
        btnStart.setText(R.string.start_interaction);
        btnStart.setOnClickListener(this);
        fabRules = (FloatingActionButton) findViewById(R.id.fabRules);
        InteractionRules rules = surveyData.getRules();
        // Shown only with a positive submission limit, so a click on it always finds rules
        // present.
        fabRules.setVisibility(rules != null && rules.getMaxSubmissions() > 0 ? View.VISIBLE : View.GONE);
        fabRules.setOnClickListener(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void onClick(View view) {
        // Compared by identity with the views saved in onCreate, since both use this one listener.
        if (view == btnStart) {
            start();
        } else if (view == fabRules) {
            InteractionRules rules = surveyData.getRules();
            // A missing frequency is shown as an empty string, not "null".
            new AlertDialog.Builder(this)
                    .setTitle(R.string.rules)
                    .setMessage(getString(R.string.interaction_rules_message, rules.getMaxSubmissions(),
                            rules.getFrequency() == null ? "" : rules.getFrequency()))
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    private void start() {
        int type = surveyData.getType().getId();
        // Stored in a shared static for the screens opened next, before the target is chosen.
        PreferenceHelper.INTERACTION_TYPE_ID = type;
        Intent intent;
        // Types 4 and 5 go to the scanner whatever showQuestionInList says, and they set the
        // scavenger-hunt flag, which no other branch sets.
        if (type == 4 || type == 5) {
            PreferenceHelper.isScavengerHunt = true;
            intent = new Intent(this, HEScavengerHuntScannerActivity.class);
        } else if (surveyData.isShowQuestionInList()) {
            intent = new Intent(this, HEInteractionSingleView.class);
        } else {
            intent = new Intent(this, HESurveyActivity.class);
        }
        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
        // Forwards the caller's id, or the interaction's own id when none came; the label and feed
        // flag are passed on as they arrived, the flag defaulting to false.
        intent.putExtra("SELECTED_INTERACTION_ID", getIntent().getIntExtra("SELECTED_INTERACTION_ID", surveyData.getId()));
        intent.putExtra("LABEL", getIntent().getStringExtra("LABEL"));
        intent.putExtra("IS_FROM_UNIFIED_FEED", getIntent().getBooleanExtra("IS_FROM_UNIFIED_FEED", false));
        startActivity(intent);
        // Closing here means going back from the interaction skips this welcome.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
