/*
 * Tests the screens that follow a submission, run against the backend of BackendTestBase.
 * submitted posts answers through the submit use case, then fetches the same interaction through
 * the survey use case and returns its survey data, which seeds the thank-you screen. That screen's
 * continue button opens the actions dialog, and each dialog entry starts a screen whose class
 * started reads from the launched intent. The leaderboard test adds two users to the backend's
 * data, submits once under each of five sessions, and checks which players land on the podium and
 * which go in the list.
 */
package com.cybenex.interactions.dialog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.Recorder;
import com.cybenex.interactions.activities.HEIndividualSubmissionActivity;
import com.cybenex.interactions.activities.HEInteractionLeaderBoardActivity;
import com.cybenex.interactions.activities.HEInteractionRewardActivity;
import com.cybenex.interactions.activities.HEInteractionThankyouActivity;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.activities.InteractionResultActivity;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.listeners.SubmitInteractionListener;
import com.cybenex.interactions.usecases.HESubmitInteractionUsecase;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * After an interaction is submitted: its actions dialog (summary, submissions, take again,
 * continue to the reward), the submissions it opens, and the interaction's leaderboard.
 */
public class InteractionActionsDialogTest extends BackendTestBase {

    /**
     * The submission is made before the survey is fetched, so the fetched data reflects it; each
     * Recorder becomes the listener interface through as, and the result is read back from the
     * extra recorded under ExtraParamsResult.
     */
    private static InteractionsSurveyData submitted(int id, String values) {
        Recorder submit = new Recorder();
        HESubmitInteractionUsecase usecase = new HESubmitInteractionUsecase();
        usecase.setListener(submit.as(SubmitInteractionListener.class));
        // The body is built by string concatenation, so values must already be a JSON array text.
        usecase.submitInteraction(HttpURLConnectionManager.buildURL("interactionSubmit"), "{\"interactionID\":" + id + ",\"values\":" + values + "}");
        Recorder survey = new Recorder();
        HESurveyUsecase surveyUsecase = new HESurveyUsecase();
        surveyUsecase.setListener(survey.as(GetSurveyDetailInfoListener.class));
        surveyUsecase.getSurvey("{\"rewardID\":0}", HttpURLConnectionManager.buildURL("interaction/" + id));
        return ((InteractionsSurevyResult) survey.extra("ExtraParamsResult")).getSurveyData();
    }

    /**
     * Lays the list out 5000 tall; a RecyclerView only binds children for the area it is given, so
     * the rows read next must fit.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        layOut(list, 5000);
        return list;
    }

    /**
     * getNextStartedActivity consumes the intent, so each call sees the next launch; null when
     * nothing was started lets await poll on it.
     */
    private static String started(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void offersSummarySubmissionsTakeAgainAndTheReward() throws Exception {
        // The one answer's value is the text that later shows up in the submissions list.
        InteractionsSurveyData survey = submitted(3, "[{\"sectionID\":1,\"questionID\":1,\"answerID\":1,\"value\":\"alice@example.com\"}]");
        HEInteractionThankyouActivity thanks = Robolectric.buildActivity(HEInteractionThankyouActivity.class,
                new Intent().putExtra("SURVEY_DATA_RESULT", survey)).setup().get();
        thanks.findViewById(R.id.btnContinue).performClick();
        InteractionActionsDialog dialog = (InteractionActionsDialog) ShadowDialog.getLatestDialog();
        // For this interaction the dialog offers summary and submissions but hides the
        // leaderboard.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llSummary).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llSubmission).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.llLeaderboard).getVisibility());

        dialog.findViewById(R.id.llSummary).performClick();
        assertEquals(InteractionResultActivity.class.getName(), started(thanks));
        dialog.findViewById(R.id.llSubmission).performClick();
        // The intent is read directly here, rather than through started, because the submissions
        // screen is built from it.
        Intent submissions = shadowOf(thanks).getNextStartedActivity();
        HEIndividualSubmissionActivity list = Robolectric.buildActivity(HEIndividualSubmissionActivity.class, submissions).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvSubmissions);
        // The submissions arrive asynchronously, so the test waits until the adapter holds rows.
        await(() -> rows.getAdapter().getItemCount() > 0);
        View row = laidOut(rows).getChildAt(0);
        assertEquals("Alice Archer", ((TextView) row.findViewById(R.id.tvUsername)).getText().toString().trim());
        assertEquals("alice@example.com", ((TextView) row.findViewById(R.id.tvTextAns)).getText().toString());

        // The same dialog is still used for continue, which leads to the reward screen.
        dialog.findViewById(R.id.tvContinue).performClick();
        assertEquals(HEInteractionRewardActivity.class.getName(), started(thanks));
        // Continue is pressed again to get a fresh dialog for take again.
        thanks.findViewById(R.id.btnContinue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTakeAgain).performClick();
        String[] again = new String[1];
        // The survey screen is not started at once after take again, so the test polls; the
        // one-element array lets the lambda hand the class name out.
        await(() -> (again[0] = started(thanks)) != null);
        assertEquals(HESurveyActivity.class.getName(), again[0]);
    }

    @Test
    public void theLeaderboardPutsTheFirstThreeOnThePodiumAndListsTheRest() throws Exception {
        for (int id = 4; id <= 5; id++) {
            // Users 4 and 5 get last names "4" and "5", giving display names such as "Player 5".
            backend.data().getAsJsonArray("users").add(new Gson().fromJson("{\"sessionId\":\"session-" + id + "\",\"password\":\"x\",\"points\":0,"
                    + "\"profile\":{\"id\":" + id + ",\"userId\":" + id + ",\"firstName\":\"Player\",\"lastName\":\"" + id + "\"}}", JsonObject.class));
        }
        for (String session : new String[]{"session-alice", "session-bob", "session-carol", "session-4", "session-5"}) {
            // The session id picks which user the next submission counts for.
            PreferenceHelper.USER_SESSION_ID_VAL = session; // five players, equal points, ranked in the order they joined
            submitted(1, "[{\"sectionID\":1,\"questionID\":1,\"answerID\":2,\"value\":\"Train\"}]");
        }
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HEInteractionLeaderBoardActivity.StartActivity(caller, 1, "Office survey");
        HEInteractionLeaderBoardActivity board = Robolectric.buildActivity(HEInteractionLeaderBoardActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView rows = board.findViewById(R.id.rvLeaderBoard);
        await(() -> rows.getAdapter().getItemCount() > 0);
        // Five players with three on the podium leave two list rows, ranked 4 and 5.
        assertEquals(2, laidOut(rows).getChildCount());
        assertEquals("4", ((TextView) rows.getChildAt(0).findViewById(R.id.tvRanking)).getText().toString());
        assertEquals("5", ((TextView) rows.getChildAt(1).findViewById(R.id.tvRanking)).getText().toString());
        assertEquals("Player 5", ((TextView) rows.getChildAt(1).findViewById(R.id.first_Name)).getText().toString());
        assertEquals("Alice Archer", ((TextView) board.findViewById(R.id.tvFirstRankUser)).getText().toString());
        assertEquals("Bob Baker", ((TextView) board.findViewById(R.id.tvSecondRankUser)).getText().toString());
        assertEquals("Carol Chen", ((TextView) board.findViewById(R.id.tvThirdRankUser)).getText().toString());
    }
}
