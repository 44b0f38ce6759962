/*
 * Shows every question of an interaction on one scrolling screen and submits all the answers in
 * one go. onCreate builds one page per question and keeps the question and its page at the same
 * index. On Submit, onClick asks each page for its answer in turn: the page replies through
 * addToSubmitInteractionData, which judges the answer against currentQuestion. A valid set is sent
 * as JSON on a background thread. On success each media answer is uploaded against the returned
 * submission id, and goOn picks the next screen. Failed uploads stay in failedUploads and are sent
 * again on the next Submit.
 */
package com.cybenex.interactions.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenex.R;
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
import com.jallerel.network.connectivity.HEBaseAppCompatActivity;
import com.jallerel.network.jsonmodels.Result;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.processapi.HttpURLConnectionManager;
import com.jallerel.network.processapi.ProcessApi;
import com.jallerel.network.utils.HEProgressIndicator;
import com.jallerel.network.utils.HESdkStyleSheet;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * An interaction whose questions are shown together (showQuestionInList): every question's page
 * (QuestionFragmentFactory) on one scrolling screen. Submit asks each for its answer, under the
 * survey's rules (a mandatory question must be answered, an email or phone answer must be valid),
 * sends them as the survey screen does (interactionSubmit), then each picture, video and audio
 * answer (interactionFileSubmit), and goes on as it does: the quiz result, the What-am-I card,
 * the thank-you, or the interaction's actions dialog.
 */
public class HEInteractionSingleView extends HEBaseAppCompatActivity implements AddToSubmitInteractionData,
        SubmitInteractionListener, View.OnClickListener {

    /**
     * Filled together in onCreate, so index i of questions, sectionIds and fragments belongs to
     * the same question; onClick relies on this to pair each question with its page.
     */
    private final ArrayList<InteractionsQuestionsDTO> questions = new ArrayList<>();
    private final ArrayList<Integer> sectionIds = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /** The answers of the submission, one entry (the first given) per answer of each question. */
    private final ArrayList<InteractionSubmitData> answers = new ArrayList<>();
    /** The media answers whose upload did not go through, to be sent again on Submit. */
    private final ArrayList<InteractionSubmitData> failedUploads = new ArrayList<>();
    /**
     * The interaction being answered, read from the intent; its type, flags and incentives steer
     * validation, the JSON and goOn.
     */
    private InteractionsSurveyData surveyData;
    /**
     * Set by a successful submission; retryUploads and goOn read its submitted id and What-am-I
     * data, so they must run only after that success.
     */
    private InteractionsSubmitResult submitResult;
    private ProgressDialog heProgressIndicator;
    /**
     * Taken at the end of onCreate; createSubmitJson turns the time since then into whole seconds.
     */
    private long startTime;
    /** The question being asked for its answer, and what it answered. */
    private InteractionsQuestionsDTO currentQuestion;
    /**
     * Reset to false before each page is asked, and set only by addToSubmitInteractionData, so a
     * page that reports nothing counts as unanswered.
     */
    private boolean isAnswered;
    private boolean isCorrect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The question pages are built again from the interaction, so none are restored.
        super.onCreate(null);
        setContentView(R.layout.activity_interaction_single_view);
        surveyData = getIntent().getParcelableExtra("SURVEY_DATA_RESULT");
        // Kept in a shared static that createSubmitJson later sends as interactionID; it falls
        // back to the interaction's own id when the extra is absent.
        PreferenceHelper.SELECTED_INTERACTION_ID = getIntent().getIntExtra("SELECTED_INTERACTION_ID", surveyData.getId());
        HESdkStyleSheet.setNavigationBarBlue(this, (Toolbar) findViewById(R.id.app_bar), surveyData.getTitle());
        heProgressIndicator = HEProgressIndicator.getPregressIndicator(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        LinearLayout llQuestions = (LinearLayout) findViewById(R.id.llQuestions);
        for (InteractionsSectionsDTO section : surveyData.getSections()) {
            for (InteractionsQuestionsDTO question : section.getArlstQuesitons()) {
                TextView tvQuestion = new TextView(this);
                // A mandatory question is marked by a trailing " *", matching the check in
                // onClick.
                tvQuestion.setText(question.isMandatory() ? question.getQuestion() + " *" : question.getQuestion());
                tvQuestion.setPadding(0, 24, 0, 8);
                llQuestions.addView(tvQuestion);
                FrameLayout container = new FrameLayout(this);
                // Each page needs its own container id, because the fragment is added by id; with
                // a repeated id every page would go into the first matching container.
                container.setId(View.generateViewId());
                llQuestions.addView(container);
                Fragment fragment = QuestionFragmentFactory.getFragments(question, section.getId());
                getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
                questions.add(question);
                sectionIds.add(section.getId());
                fragments.add(fragment);
            }
        }
        // Timing starts once all pages are queued, so timeTaken covers answering, not building.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /** A question's answer, as its page reports it when asked. */
    @Override
    public void addToSubmitInteractionData(ArrayList<InteractionSubmitData> reported, boolean correct) {
        // A page that reports nothing, or an empty list, leaves isAnswered false, so a mandatory
        // question is refused.
        if (reported == null || reported.isEmpty()) {
            return;
        }
        // currentQuestion is the one onClick is asking right now; this reply must arrive during
        // getInteractionAnswers, or onClick will already have judged the flags.
        isAnswered = true;
        // Only surveys with prompts, and types 6, 30 and 31, take the page's verdict. Any other
        // answered question counts as correct, so onClick's format checks never refuse it.
        isCorrect = surveyData.isShowPromt() || currentQuestion.getType() == 6 || currentQuestion.getType() == 30
                || currentQuestion.getType() == 31 ? correct : true;
        // Marks picture, video and audio answers, so that only these are uploaded as files after
        // the submission.
        boolean file = currentQuestion.getType() == PreferenceHelper.IMAGE_UPLOAD || currentQuestion.getType() == PreferenceHelper.VIDEO
                || currentQuestion.getType() == PreferenceHelper.AUDIO;
        for (InteractionSubmitData answer : reported) {
            answer.setFilePresent(file);
            answers.add(answer);
        }
    }

    @Override
    public void onClick(View view) {
        // Once the submission has gone through, Submit only re-sends the media that failed, rather
        // than submitting the answers a second time.
        if (!failedUploads.isEmpty()) {
            retryUploads();
            return;
        }
        // Answers are gathered afresh on each Submit, so a press after a refusal does not
        // duplicate them.
        answers.clear();
        // Questions are checked in page order, and the first refusal stops the loop, so only one
        // dialog shows at a time.
        for (int i = 0; i < questions.size(); i++) {
            currentQuestion = questions.get(i);
            isAnswered = false;
            isCorrect = false;
            ((GetInteractionAnswers) fragments.get(i)).getInteractionAnswers();
            String refusal = null;
            // An unanswered mandatory question is refused. An unanswered optional one passes,
            // since the format checks below need isAnswered.
            if (!isAnswered && currentQuestion.isMandatory()) {
                refusal = getString(R.string.mandatory_question);
            } else if (isAnswered && !isCorrect && (currentQuestion.getType() == 6 || currentQuestion.getType() == 30)) {
                refusal = getString(R.string.enter_valid_mail);
            } else if (isAnswered && !isCorrect && currentQuestion.getType() == 31) {
                refusal = getString(R.string.enter_valid_phone_number);
            }
            if (refusal != null) {
                new AlertDialog.Builder(this).setTitle(currentQuestion.getQuestion()).setMessage(refusal)
                        .setPositiveButton(R.string.ok, null).show();
                return;
            }
        }
        // Checked only after validation, so the user first sees problems with their answers.
        if (!HttpURLConnectionManager.IsNetAvailable(this)) {
            Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        final String json = createSubmitJson();
        final HESubmitInteractionUsecase usecase = new HESubmitInteractionUsecase();
        usecase.setListener(this);
        // The network call runs off the main thread; the listener callbacks switch back with
        // runOnUiThread where they touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                usecase.submitInteraction(HttpURLConnectionManager.buildURL("interactionSubmit"), json);
            }
        }).start();
    }

    /** The submission as the survey screen sends it. */
    private String createSubmitJson() {
        // Builds one "values" entry per given answer, plus totals for the whole interaction.
        JSONObject submission = new JSONObject();
        JSONArray values = new JSONArray();
        try {
            for (InteractionSubmitData answer : answers) {
                // An answer with a list of entries yields one value per entry; an answer without
                // one yields a single value from its own answerID and value.
                if (answer.getAnswers() != null && !answer.getAnswers().isEmpty()) {
                    for (int j = 0; j < answer.getAnswers().size(); j++) {
                        JSONObject value = new JSONObject();
                        value.put("sectionID", answer.getSectionID());
                        value.put("questionID", answer.getQuestionID());
                        // Choice answers hold option text, so the option whose text equals the
                        // entry supplies answerID. If no option matches, the entry keeps only its
                        // section and question ids. For example, a checkbox with two ticks gives
                        // two values.
                        if (answer.getType() == PreferenceHelper.CHECKBOX || answer.getType() == PreferenceHelper.RADIO
                                || answer.getType() == PreferenceHelper.DROPDOWN) {
                            for (InteractionsAnswersDTO option : answer.getArlstAnswers()) {
                                if (option.getAnswer().equals(answer.getAnswers().get(j))) {
                                    value.put("answerID", option.getId());
                                    value.put("value", option.getAnswer());
                                }
                            }
                        } else {
                            // Other list answers pair entry j with option j by position, so both
                            // lists must be the same length.
                            value.put("answerID", answer.getArlstAnswers().get(j).getId());
                            value.put("value", answer.getAnswers().get(j));
                        }
                        values.put(value);
                    }
                } else {
                    JSONObject value = new JSONObject();
                    value.put("sectionID", answer.getSectionID());
                    value.put("questionID", answer.getQuestionID());
                    value.put("answerID", answer.getAnswerID());
                    value.put("value", answer.getValue());
                    values.put(value);
                }
            }
            int correct = 0;
            // Correct answers are counted only for type 2 (the quiz), from
            // HEUtils.getResultOfQuiz's RESULT_ARRAY; every other type sends 0.
            if (surveyData.getType().getId() == 2 && !answers.isEmpty()) {
                @SuppressWarnings("unchecked")
                ArrayList<InteractionSubmitData> result = (ArrayList<InteractionSubmitData>) HEUtils.getResultOfQuiz(answers).get("RESULT_ARRAY");
                for (InteractionSubmitData answer : result) {
                    if (answer.isCorrectAnswer()) {
                        correct++;
                    }
                }
            }
            submission.put("correctQuestions", correct);
            // Whole seconds by integer division: 95 400 ms since onCreate sends 95.
            submission.put("timeTaken", (int) ((System.currentTimeMillis() - startTime) / 1000));
            // Points are sent only when the incentive type is "point" in any letter case;
            // otherwise 0.
            submission.put("points", surveyData.getIncentives() != null && "point".equalsIgnoreCase(surveyData.getIncentives().getType())
                    ? surveyData.getIncentives().getPoints() : 0);
            submission.put("interactionID", PreferenceHelper.SELECTED_INTERACTION_ID);
            submission.put("values", values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return submission.toString();
    }

    @Override
    public void onStartSubmittingInteraction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.ShowProgressIndicator(heProgressIndicator, HEInteractionSingleView.this);
            }
        });
    }

    @Override
    public void onFinishSuccessfullSubmission(final Result result) {
        submitResult = (InteractionsSubmitResult) result.getExtras("ExtraParamsResult");
        // Every media upload below is tied to this id.
        final int submittedId = submitResult.getSubmitData().getSubmittedID();
        // The media answers go up one after another, tied to the submission.
        for (InteractionSubmitData answer : answers) {
            // Only answers flagged as files that hold a path are uploaded; the uploads run in
            // order, on the same thread as this callback.
            if (answer.isFilePresent() && !TextUtils.isEmpty(answer.getValue())) {
                uploadFile(answer, submittedId);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEInteractionSingleView.this);
                Intent update = new Intent("interaction_object_update_action");
                update.putExtra("extra_interaction_id", surveyData.getId());
                update.putExtra("extra_interaction_action", PreferenceHelper.INTERACTION_OBJECT_UPDATE);
                // Tells other screens that this interaction changed, by its own id.
                LocalBroadcastManager.getInstance(HEInteractionSingleView.this).sendBroadcast(update);
                surveyData.setSubmitted(true);
                HEInteractionListActivity.isInteractionSubmitted = true;
                // With any upload failed, the screen stays open and Submit re-sends them; goOn
                // waits until all are through.
                if (!failedUploads.isEmpty()) {
                    Toast.makeText(HEInteractionSingleView.this, getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                    return;
                }
                goOn();
            }
        });
    }

    /** One media answer (interactionFileSubmit): the file with its question, answer, submission and section. */
    private void uploadFile(InteractionSubmitData answer, int submittedId) {
        try {
            // Sends the file as a multipart field named "data", with the ids as text parts and the
            // same headers for user, device and time zone.
            HttpPost post = new HttpPost(ProcessApi.buildUrl("interactionFileSubmit", ""));
            MultipartEntity entity = new MultipartEntity();
            // Type 11 is sent as image/jpeg and 22 as audio/mp3; any other type is sent as
            // video/mp4.
            String mimeType = answer.getFileType() == 11 ? "image/jpeg" : answer.getFileType() == 22 ? "audio/mp3" : "video/mp4";
            entity.addPart("data", new FileBody(new File(answer.getValue()), mimeType));
            entity.addPart("questionID", new StringBody(String.valueOf(answer.getQuestionID())));
            entity.addPart("answerID", new StringBody(String.valueOf(answer.getAnswerID())));
            entity.addPart("submittedID", new StringBody(String.valueOf(submittedId)));
            entity.addPart("sectionID", new StringBody(String.valueOf(answer.getSectionID())));
            post.setEntity(entity);
            post.setHeader("Authorization", "Basic " + HttpURLConnectionManager.generateAuthorizationString());
            post.setHeader("userID", PreferenceHelper.USER_SESSION_ID_VAL);
            post.setHeader("Device_Type", "Android");
            post.setHeader("Device_ID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            post.setHeader("timeZone", PreferenceHelper.TIME_ZONE_VAL);
            // Reads the response body to its end so the connection is released.
            new DefaultHttpClient().execute(post).getEntity().consumeContent();
        } catch (Exception e) {
            e.printStackTrace();
            failedUploads.add(answer);
        }
    }

    /** Sends again the media answers whose upload did not go through, then goes on. */
    private void retryUploads() {
        if (!HttpURLConnectionManager.IsNetAvailable(this)) {
            Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        HEUtils.ShowProgressIndicator(heProgressIndicator, this);
        // Copied and then cleared, so uploadFile refills failedUploads only with this round's
        // failures and the check below sees just those.
        final ArrayList<InteractionSubmitData> pending = new ArrayList<>(failedUploads);
        // submitResult is set here, because failedUploads fills only after a successful
        // submission.
        final int submittedId = submitResult.getSubmitData().getSubmittedID();
        failedUploads.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (InteractionSubmitData answer : pending) {
                    uploadFile(answer, submittedId);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HEUtils.DismissProgressIndicator(heProgressIndicator, HEInteractionSingleView.this);
                        if (failedUploads.isEmpty()) {
                            goOn();
                        } else {
                            Toast.makeText(HEInteractionSingleView.this, getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    /** After the submission, as the survey screen goes on. */
    private void goOn() {
        // Branches are tried in order, and the first that fits wins: the quiz result, the
        // What-am-I card, the thank-you, closing, or the actions dialog.
        int type = surveyData.getType().getId();
        if (type == 2) {
            Intent intent = new Intent(this, HEResultScreen.class);
            intent.putExtra("SURVEY_DATA", surveyData);
            intent.putExtra("INTERACTION_DATA", answers);
            intent.putExtra("TOTAL_QUESTION_COUNT", questions.size());
            // Started for a result, so onActivityResult can close this screen when that one
            // replies RESULT_OK.
            startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
        } else if (type == 3 && submitResult.getSubmitData() != null && submitResult.getSubmitData().getWhatAmI() != null) {
            Intent intent = new Intent(this, HEInteractionWhatAmIActivity.class);
            intent.putExtra("SURVEY_DATA_RESULT", surveyData);
            intent.putExtra("INTERACTION_SUBMIT_RESULT", submitResult);
            startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
        } else if (surveyData.getThankyouMessage() != null && surveyData.getThankyouMessage().isShowMessage()) {
            Intent intent = new Intent(this, HEInteractionThankyouActivity.class);
            intent.putExtra("SURVEY_DATA_RESULT", surveyData);
            startActivityForResult(intent, RequestCodes.REQUEST_FOR_FINISH);
        } else if (!surveyData.isIndividualSubmissions() && !surveyData.isConsolidatedSubmissions() && !surveyData.isLeaderBoard()
                && surveyData.isShowOnlyOnce()) {
            // The screen simply closes when the interaction offers nothing more and may be
            // answered only once.
            finish();
        } else {
            new InteractionActionsDialog(this, surveyData, submitResult, false, HEInteractionSingleView.class.getName()).show();
        }
    }

    @Override
    public void onFinishInvalidSubmission(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HEUtils.DismissProgressIndicator(heProgressIndicator, HEInteractionSingleView.this);
                // Shows the server's message; the answers stay on screen to be sent again.
                Toast.makeText(HEInteractionSingleView.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes when the next screen replies RESULT_OK, so this one is gone when the user goes
        // back.
        if (requestCode == RequestCodes.REQUEST_FOR_FINISH && resultCode == RESULT_OK) {
            finish();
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
