/*
 * Turns an interaction id from the launching intent into the right interaction screen. It fetches
 * the interaction on a new thread and gets the result back through the listener callbacks. The
 * callbacks that change the screen do that work through runOnUiThread. The interaction type id and
 * this class's name are stored in PreferenceHelper's static fields before the dialog or next
 * screen opens.
 */
package com.cybenex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cybenex.interactions.activities.HEInteractionSingleView;
import com.cybenex.interactions.activities.HEInteractionWelcomeActivity;
import com.cybenex.interactions.activities.HEScavengerHuntScannerActivity;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.dialog.InteractionActionsDialog;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

/**
 * Opens an interaction by id over whatever is on screen (a deep link's "i"): it fetches the
 * interaction (HESurveyUsecase, interaction/{id}) and, as home does, shows its actions dialog when
 * it has a summary, submissions or a leaderboard (the dialog closes this screen with it), or else
 * starts it: welcome, scavenger hunt scanner, single page or survey. It shows nothing of its own.
 */
public class InteractionTransparentActivity extends AppCompatActivity
        implements GetSurveyDetailInfoListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id defaults to -1 when the extra is missing. The request then goes to
        // interaction/-1, and the use case's result callback decides what follows.
        final int interactionId = getIntent().getIntExtra("extra_interaction_id", -1);
        final HESurveyUsecase surveyUsecase = new HESurveyUsecase();
        surveyUsecase.setListener(this);
        // The request runs off the main thread because Android forbids network access there.
        // onCreate returns at once, and nothing is shown until a callback fires.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HttpURLConnectionManager.buildURL("interaction/" + interactionId);
                surveyUsecase.getSurvey("{\"rewardID\":0}", url);
            }
        }).start();
    }

    /**
     * There is nothing to show while loading, because this screen has no views of its own.
     */
    @Override
    public void onStartLoadingSurvey() {
    }

    @Override
    public void onFinishSuccessfulLoadingSurvey(Result result) {
        final InteractionsSurveyData surveyData = ((InteractionsSurevyResult) result.getExtras("ExtraParamsResult")).getSurveyData();
        // These are set before the UI hop, so they are already in place when the dialog or the
        // next activity reads shared state.
        PreferenceHelper.INTERACTION_TYPE_ID = surveyData.getType().getId();
        PreferenceHelper.INTERACTION_ROOT = InteractionTransparentActivity.class.getName();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (surveyData.isLeaderBoard() || surveyData.isConsolidatedSubmissions() || surveyData.isIndividualSubmissions()) {
                    InteractionActionsDialog dialog = new InteractionActionsDialog(InteractionTransparentActivity.this,
                            surveyData, false, InteractionTransparentActivity.class.getName());
                    dialog.show();
                    dialog.setTitle(surveyData.getTitle());
                } else {
                    start(surveyData);
                }
            }
        });
    }

    private void start(InteractionsSurveyData surveyData) {
        Intent intent;
        int type = surveyData.getType().getId();
        // The order of these checks matters: a shown welcome message wins even for scavenger-hunt
        // types. For example, type 4 with a welcome goes to the welcome screen, and
        // isScavengerHunt stays unchanged.
        if (surveyData.getWelcomeMessage() != null && surveyData.getWelcomeMessage().isShowMessage()) {
            intent = new Intent(this, HEInteractionWelcomeActivity.class);
        } else if (type == 4 || type == 5) {
            PreferenceHelper.isScavengerHunt = true;
            intent = new Intent(this, HEScavengerHuntScannerActivity.class);
        } else if (surveyData.isShowQuestionInList()) {
            intent = new Intent(this, HEInteractionSingleView.class);
        } else {
            intent = new Intent(this, HESurveyActivity.class);
        }
        // The full data and its id both travel in the intent. finish() then drops this screen, so
        // Back skips it.
        intent.putExtra("SURVEY_DATA_RESULT", surveyData);
        intent.putExtra("SELECTED_INTERACTION_ID", surveyData.getId());
        startActivity(intent);
        finish();
    }

    @Override
    public void onFinishInvalidLoadingSurvey(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the message from the failed result and closes, which leaves the user on
                // whatever was underneath.
                Toast.makeText(InteractionTransparentActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
