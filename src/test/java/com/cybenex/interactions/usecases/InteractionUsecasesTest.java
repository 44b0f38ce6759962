/*
 * Runs five use cases in turn against the backend from BackendTestBase. Each one reports to a
 * Recorder standing in for its listener interface. The steps share that backend's state: the
 * answers submitted for interaction 1 are what the submissions list and the leaderboard later
 * return. Results are read back from each recorder under the "ExtraParamsResult" key, or by the
 * name of its last callback when a call is expected to fail.
 */
package com.cybenex.interactions.usecases;

import com.cybenex.Recorder;
import com.cybenex.interactions.jsonmodels.IndividualSubmissionItems;
import com.cybenex.interactions.jsonmodels.IndividualSubmissionResult;
import com.cybenex.interactions.jsonmodels.InteractionsResult;
import com.cybenex.interactions.jsonmodels.InteractionsSubmitResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.listeners.GetInteractionsListener;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.listeners.IndividualSubmissionListener;
import com.cybenex.interactions.listeners.SubmitInteractionListener;
import com.cybenex.users.jsonmodels.LeaderBoardResult;
import com.cybenex.users.listeners.LeaderListener;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;

import java.text.MessageFormat;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The interaction list, a survey, its submission, the submissions and the leaderboard, as the screens call them. */
public class InteractionUsecasesTest extends BackendTestBase {

    @Test
    public void aSurveyIsListedLoadedSubmittedOnceAndShownInSubmissionsAndLeaderboard() {
        Recorder list = new Recorder();
        HEInteractionsUsecase listUsecase = new HEInteractionsUsecase();
        listUsecase.setListener(list.as(GetInteractionsListener.class));
        // The list is fetched with the query type=all, and all five seeded interactions are
        // expected back.
        listUsecase.getInteractions(HttpURLConnectionManager.buildGetURL("interactions", Collections.singletonMap("type", "all")));
        InteractionsResult interactions = list.extra("ExtraParamsResult");
        assertEquals(5, interactions.getData().getInteractions().size());

        Recorder survey = new Recorder();
        HESurveyUsecase surveyUsecase = new HESurveyUsecase();
        surveyUsecase.setListener(survey.as(GetSurveyDetailInfoListener.class));
        // The route template is built first, then its "{InnteractionID}" placeholder is replaced
        // with "1", the same interaction the answers below are submitted for; the body asks with
        // rewardID 0.
        surveyUsecase.getSurvey("{\"rewardID\":0}", HttpURLConnectionManager.buildURL("interaction/{InnteractionID}").replace("{InnteractionID}", "1"));
        InteractionsSurevyResult surveyResult = survey.extra("ExtraParamsResult");
        // The question text is read from the first question of the first section.
        assertEquals("How do you get to work?", surveyResult.getSurveyData().getSections().get(0).getArlstQuesitons().get(0).getQuestion());

        Recorder submit = new Recorder();
        HESubmitInteractionUsecase submitUsecase = new HESubmitInteractionUsecase();
        submitUsecase.setListener(submit.as(SubmitInteractionListener.class));
        // One answer, "Bike", for section 1, question 1 of interaction 1; the same value comes
        // back later as the first answer of the first submission.
        String answers = "{\"interactionID\":1,\"timeTaken\":5,\"points\":20,\"values\":[{\"sectionID\":1,\"questionID\":1,\"answerID\":1,\"value\":\"Bike\"}]}";
        submitUsecase.submitInteraction(HttpURLConnectionManager.buildURL("interactionSubmit"), answers);
        InteractionsSubmitResult submitted = submit.extra("ExtraParamsResult");
        assertEquals(1, submitted.getSubmitData().getInteractionID());
        // The repeat posts exactly the same answers string, so only the earlier stored submission
        // separates this call from the first; the recorder's last callback names the outcome.
        submitUsecase.submitInteraction(HttpURLConnectionManager.buildURL("interactionSubmit"), answers); // shown only once
        assertEquals("onFinishInvalidSubmission", submit.last());

        Recorder submissions = new Recorder();
        IndividualSubmissionUsecase submissionUsecase = new IndividualSubmissionUsecase();
        submissionUsecase.setListener(submissions.as(IndividualSubmissionListener.class));
        // Interaction 1 is the one just submitted, so its first submission item belongs to the
        // submitting user.
        submissionUsecase.getSubmissions(pattern(PreferenceHelper.INDIVIDUAL_SUBMISSION_PATTERN, 1));
        IndividualSubmissionResult result = submissions.extra("ExtraParamsResult");
        IndividualSubmissionItems mine = result.getData().getIndividualSubmissionItems().get(0);
        assertEquals("Alice", mine.getUser().getFirstName());
        assertEquals("Bike", mine.getArlstSubmissions().get(0).getArlstAnswers().get(0));
        // With id 2 no result is read; only the name of the last callback is checked.
        submissionUsecase.getSubmissions(pattern(PreferenceHelper.INDIVIDUAL_SUBMISSION_PATTERN, 2)); // not shown for the quiz
        assertEquals("onFinishInvalidLoadingSubmissions", submissions.last());

        Recorder leaders = new Recorder();
        HEGetLeaderBoardUsecase leaderUsecase = new HEGetLeaderBoardUsecase();
        leaderUsecase.setListener(leaders.as(LeaderListener.class));
        // The leaderboard for interaction 1 puts the submitting user first.
        leaderUsecase.getLeaders(pattern(PreferenceHelper.INTERACTION_LEADERBOARD_PATTERN, 1));
        LeaderBoardResult board = leaders.extra("ExtraParamsResult");
        assertEquals("Alice", board.getData().get(0).getFirstName());
    }

    /**
     * MessageFormat fills {0} with the id; the id is passed as a string because a number argument
     * would be locale-formatted, so 1000 would become "1,000". A page=1 query is then appended.
     */
    private static String pattern(String pattern, int id) {
        return HttpURLConnectionManager.buildGetURL(MessageFormat.format(pattern, "" + id), Collections.singletonMap("page", "1"));
    }
}
