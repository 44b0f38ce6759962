/*
 * Takes surveys through HESurveyActivity against the test backend, checking what the screens show
 * and what lands in the backend's submissions. Its static helpers are shared with the other
 * interaction tests: survey() fetches a definition through the use case, open() signs the test
 * user in and builds the opening intent, refuseTheSubmissionsFile() makes the server reject a
 * submission's file, and submitterId() reads the user id a screen would send. answeredWithAPhoto()
 * adds a media store image and walks the album picker, so two tests start from a last page that
 * holds a picked photo. The remaining tests cover the email check, a quiz's score and a what-am-I
 * result.
 */
package com.cybenex.interactions.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.Recorder;
import com.cybenex.interactions.jsonmodels.InteractionsSurevyResult;
import com.cybenex.interactions.jsonmodels.InteractionsSurveyData;
import com.cybenex.interactions.listeners.GetSurveyDetailInfoListener;
import com.cybenex.interactions.usecases.HESurveyUsecase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallerel.album.PickerTestBase;
import com.jallerel.album.app.album.AlbumActivity;
import com.jallerel.album.app.album.SelcetedListActivity;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.processapi.HttpURLConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A survey taken one question at a time: a ticked answer, then a photo picked from the gallery;
 * submit sends the answers, uploads the photo to the submission and shows the thank-you.
 */
public class HESurveyActivityTest extends BackendTestBase {

    /** The interaction's definition as the screens that open it fetch it. */
    static InteractionsSurveyData survey(int id) {
        // The result is read from the Recorder right after getSurvey returns, so this depends on
        // the fetch having finished by then.
        Recorder survey = new Recorder();
        HESurveyUsecase usecase = new HESurveyUsecase();
        usecase.setListener(survey.as(GetSurveyDetailInfoListener.class));
        // The body asks with rewardID 0, and the URL names the interaction by id.
        usecase.getSurvey("{\"rewardID\":0}", HttpURLConnectionManager.buildURL("interaction/" + id));
        // The fetched definition is taken from the ExtraParamsResult extra the listener received.
        return ((InteractionsSurevyResult) survey.extra("ExtraParamsResult")).getSurveyData();
    }

    static Intent open(InteractionsSurveyData data) {
        // Alice signed in, as login stores her.
        com.jallerel.network.preferences.PreferenceHelper.storeUserPreferences(new com.google.gson.Gson().fromJson(
                BackendServer.profile(backend.userBySession("session-alice")), com.jallerel.network.jsonmodels.HEUserData.class));
        // The static interaction id and type are set along with the intent extras, so both sources
        // name the same interaction.
        com.jallerel.network.preferences.PreferenceHelper.SELECTED_INTERACTION_ID = data.getId();
        com.jallerel.network.preferences.PreferenceHelper.INTERACTION_TYPE_ID = data.getType().getId();
        return new Intent().putExtra("SURVEY_DATA_RESULT", data).putExtra("SELECTED_INTERACTION_ID", data.getId());
    }

    /** The office survey with its answer ticked and a photo of the desk picked, on its last page. */
    private HESurveyActivity answeredWithAPhoto() throws Exception {
        // Storage and camera permissions are granted up front so the picker opens without asking
        // for them.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers the test media provider under the media authority, so the insert below and the
        // album's query both reach it.
        Robolectric.setupContentProvider(PickerTestBase.MediaProvider.class, "media");
        // A real PNG file is written so the media row points at an existing image.
        File desk = new File(context.getFilesDir(), "DCIM/Camera/desk.png");
        desk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(desk)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(android.provider.MediaStore.MediaColumns.DATA, desk.getAbsolutePath());
        row.put(android.provider.MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
        row.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/png");
        row.put(android.provider.MediaStore.MediaColumns.SIZE, desk.length());
        // One image row in the Camera bucket; the album grid waits for it as its only item.
        context.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        HESurveyActivity screen = Robolectric.buildActivity(HESurveyActivity.class, open(survey(1))).setup().get();
        TextView next = screen.findViewById(R.id.btnNext);
        // Only the end is compared, because tvQuestion may hold more text before the question.
        assertTrue(((TextView) screen.findViewById(R.id.tvQuestion)).getText().toString().endsWith("How do you get to work?"));
        ((ListView) screen.findViewById(R.id.lvRadioQue)).getChildAt(1).findViewById(R.id.cbAnswer).performClick();
        next.performClick();
        // Idles the main looper so the next page is on screen before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Send a photo of your desk", ((TextView) screen.findViewById(R.id.tvQuestion)).getText().toString());
        // On the last page the next button reads as submit.
        assertEquals(screen.getString(R.string.submit), next.getText().toString());

        // Tapping the picture opens the album picker, which is built here from the intent the
        // survey started.
        screen.findViewById(R.id.ivTakePic).performClick();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView grid = album.findViewById(com.jallerel.album.R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 1);
        // Lays the grid out so a view holder exists at position 0 to be clicked.
        layOut(grid, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        SelcetedListActivity selected = Robolectric.buildActivity(SelcetedListActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        ((Toolbar) selected.findViewById(com.jallerel.album.R.id.toolbar)).getMenu().performIdentifierAction(com.jallerel.album.R.id.album_menu_done, 0);
        // The cross over the image becomes visible once the picked photo is back on the survey
        // page.
        await(() -> screen.findViewById(R.id.ivImageCross).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void answersEachQuestionSubmitsAndUploadsThePhoto() throws Exception {
        HESurveyActivity screen = answeredWithAPhoto();
        // On the last page, next now submits.
        screen.findViewById(R.id.btnNext).performClick();
        Intent[] thanks = new Intent[1];
        await(() -> (thanks[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HEInteractionThankyouActivity.class.getName(), thanks[0].getComponent().getClassName());
        JsonObject submission = backend.data().getAsJsonArray("submissions").get(0).getAsJsonObject();
        // The ticked second option of question 1 is sent as ["Train"].
        assertEquals("[\"Train\"]", values(submission, 1));
        // The photo answer holds a media URL the upload produced, under media/1/.
        assertTrue(values(submission, 2), values(submission, 2).contains("\"https://localhost:443/media/1/"));
        assertEquals(1, submitterId(screen)); // Alice
        HEInteractionThankyouActivity thankyou = Robolectric.buildActivity(HEInteractionThankyouActivity.class, thanks[0]).setup().get();
        assertEquals("Your answers are in.", ((TextView) thankyou.findViewById(R.id.survey_welcome_message)).getText().toString());
    }

    /** Once the answers are taken, the submission is no longer Alice's, so the server refuses its file. */
    static void refuseTheSubmissionsFile() throws InterruptedException {
        JsonArray submissions = backend.data().getAsJsonArray("submissions");
        // Polls every 10 ms for up to 15 seconds. If no submission shows up, get(0) below throws.
        long end = System.currentTimeMillis() + 15000;
        while (submissions.size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Giving the submission to user 2 means the upload that follows no longer comes from its
        // owner.
        submissions.get(0).getAsJsonObject().addProperty("userID", 2);
    }

    @Test
    public void aPhotoTheServerRefusesKeepsTheSurveyOpen() throws Exception {
        HESurveyActivity screen = answeredWithAPhoto();
        screen.findViewById(R.id.btnNext).performClick();
        refuseTheSubmissionsFile();
        await(() -> screen.getString(R.string.check_internet).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing started, so the survey stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The user id in the submission that the screen builds. */
    static int submitterId(android.app.Activity screen) throws Exception {
        // createSubmitJson is private, so it is reached by reflection; this works for any activity
        // class that declares such a method.
        java.lang.reflect.Method build = screen.getClass().getDeclaredMethod("createSubmitJson");
        build.setAccessible(true);
        // The returned string is parsed as JSON, and its userID is the id the submission would
        // carry.
        return new org.json.JSONObject((String) build.invoke(screen)).getInt("userID");
    }

    /** Runs the survey screen's answered last page and returns the screen it then opens. */
    private Intent submitted(HESurveyActivity screen) throws Exception {
        screen.findViewById(R.id.btnNext).performClick();
        Intent[] next = new Intent[1];
        // The submit runs asynchronously, so this polls until a screen has been started.
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void anEmailCorrectedAfterTheWarningIsTheOneSent() throws Exception {
        // Edits the backend's first interaction before the screen fetches it: its first question
        // is removed, and the one left is given type 6.
        com.google.gson.JsonArray questions = backend.data().getAsJsonArray("interactions").get(0).getAsJsonObject()
                .getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("questions");
        questions.remove(0);
        questions.get(0).getAsJsonObject().addProperty("type", 6); // the survey asks only for an email
        HESurveyActivity screen = Robolectric.buildActivity(HESurveyActivity.class, open(survey(1))).setup().get();
        TextView email = screen.findViewById(R.id.etEmail);
        // An address with no dotted domain draws the valid-email warning instead of submitting.
        email.setText("alice@example");
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(screen.getString(R.string.enter_valid_mail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Correcting the same field and submitting again must send only the corrected address,
        // still under question 2.
        email.setText("alice@example.com");
        assertEquals(HEInteractionThankyouActivity.class.getName(), submitted(screen).getComponent().getClassName());
        JsonObject submission = backend.data().getAsJsonArray("submissions").get(0).getAsJsonObject();
        assertEquals("[\"alice@example.com\"]", values(submission, 2));
    }

    @Test
    public void aQuizShowsItsScoreWithTheRightAnswer() throws Exception {
        HESurveyActivity screen = Robolectric.buildActivity(HESurveyActivity.class, open(survey(2))).setup().get();
        // The quiz shows its timer.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mTxtTimer).getVisibility());
        ((ListView) screen.findViewById(R.id.lvRadioQue)).getChildAt(1).findViewById(R.id.cbAnswer).performClick(); // 1999
        Intent result = submitted(screen);
        assertEquals(HEResultScreen.class.getName(), result.getComponent().getClassName());

        HEResultScreen score = Robolectric.buildActivity(HEResultScreen.class, result).setup().get();
        // The chosen answer is wrong, so the score reads 0 right and 1 wrong.
        assertEquals("0", ((TextView) score.findViewById(R.id.correctScroreTxt)).getText().toString());
        assertEquals("1", ((TextView) score.findViewById(R.id.wrongScroreTxt)).getText().toString());
        ListView rows = score.findViewById(R.id.listView);
        // populateItems creates the ListView's rows so the first one can be read.
        shadowOf(rows).populateItems();
        String answer = ((TextView) rows.getChildAt(0).findViewById(R.id.answerText)).getText().toString();
        // The row names both the right answer and the one given.
        assertTrue(answer, answer.contains("2026") && answer.contains("1999"));
        score.findViewById(R.id.btnContinue).performClick();
        assertEquals(HEInteractionThankyouActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
        assertTrue(score.isFinishing());
    }

    @Test
    public void aWhatAmIShowsTheResultOfTheAnswersGivenMost() throws Exception {
        HESurveyActivity screen = Robolectric.buildActivity(HESurveyActivity.class, open(survey(5))).setup().get();
        ((ListView) screen.findViewById(R.id.lvRadioQue)).getChildAt(1).findViewById(R.id.rbAnswer).performClick();
        screen.findViewById(R.id.btnNext).performClick();
        // Idles so the second question is shown before its option is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((ListView) screen.findViewById(R.id.lvRadioQue)).getChildAt(1).findViewById(R.id.rbAnswer).performClick();
        Intent result = submitted(screen);
        assertEquals(HEInteractionWhatAmIActivity.class.getName(), result.getComponent().getClassName());
        HEInteractionWhatAmIActivity card = Robolectric.buildActivity(HEInteractionWhatAmIActivity.class, result).setup().get();
        // Both answers were the second option, so that option's result, with its title and
        // description, is the one shown.
        assertEquals("Otter", ((TextView) card.findViewById(R.id.tvWhatAMiTitle)).getText().toString());
        assertEquals("Playful and social.", ((TextView) card.findViewById(R.id.tvWhatAMiDesctiption)).getText().toString());
    }

    private static String values(JsonObject submission, int questionId) {
        // Gathers every value sent for the question into a JSON array and returns its text, so a
        // single answer reads as ["Train"].
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        submission.getAsJsonArray("values").forEach(v -> {
            if (v.getAsJsonObject().get("questionID").getAsInt() == questionId) out.add(v.getAsJsonObject().get("value"));
        });
        return out.toString();
    }
}
