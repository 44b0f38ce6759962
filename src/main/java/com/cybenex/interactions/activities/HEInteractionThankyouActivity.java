package com.cybenex.interactions.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.utils.HESdkStyleSheet;

/**
 * The thank-you message after an interaction is submitted (when the interaction has one). It
 * answers RESULT_OK, so the screen that submitted closes behind it. Done closes it too, unless the
 * interaction offers more (its summary, submissions or leaderboard, or taking it again): then its
 * actions dialog opens, as the submitting screens do without a thank-you.
 */
public class HEInteractionThankyouActivity extends HEBaseAppCompatActivity implements View.OnClickListener {

    private InteractionsSurveyData surveyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_activity_welcome);
        surveyData = getIntent().getParcelableExtra("SURVEY_DATA_RESULT");
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), surveyData.getTitle());
        ((TextView) findViewById(R.id.tvSurveyTitle)).setText(surveyData.getThankyouMessage().getTitle());
        ((TextView) findViewById(R.id.survey_welcome_message)).setText(surveyData.getThankyouMessage().getMessage());
        findViewById(R.id.btn_start_new_survey).setVisibility(View.GONE);
        findViewById(R.id.fabRules).setVisibility(View.GONE);
        View btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setOnClickListener(this);
        setResult(RESULT_OK);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void onClick(View view) {
        if (!surveyData.isIndividualSubmissions() && !surveyData.isConsolidatedSubmissions() && !surveyData.isLeaderBoard()
                && surveyData.isShowOnlyOnce() && surveyData.isSubmitted()) {
            finish();
        } else {
            new InteractionActionsDialog(this, surveyData, false, HEInteractionThankyouActivity.class.getName()).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
