/*
 * Each test builds a question with question, shows its page in a fresh SurveyHost through show,
 * works its views as a user would, then calls answersOf. answersOf makes the page run
 * getInteractionAnswers, and the page reports back through addToSubmitInteractionData, so
 * host.answers and host.correct hold its latest report. PreferenceHelper.INTERACTION_TYPE_ID is
 * static; the quiz tests set it to 2 and the After method resets it so the value does not reach
 * later tests. The picture and recording tests go through the album and recorder screens with the
 * PickerTestBase helpers addImage, next, tapItem, tapMenu and await.
 */
package com.cybenex.interactions.questionfragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cybenex.R;
import com.cybenex.common.activities.HEImageEnlargeActivity;
import com.cybenex.interactions.adapter.RadioBoxSelectionAdapter;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsAnswersDTO;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;
import com.google.gson.Gson;
import com.jallerel.album.PickerTestBase;
import com.jallerel.album.app.album.AlbumActivity;
import com.jallerel.album.app.album.RecorderActivity;
import com.jallerel.album.app.album.SelcetedListActivity;
import com.jallerel.album.util.AlbumUtils;
import com.jallerel.audioplayer.AudioExoPlayerDialog;
import com.jallerel.network.preferences.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each question page as the survey screen hosts it: the page is shown, answered as a user would,
 * and asked for its answers, which it hands to its host with whether they count as correct.
 */
public class QuestionFragmentsTest extends PickerTestBase {

    /** The survey screen's part: it collects what the page hands over. */
    public static class SurveyHost extends AppCompatActivity implements AddToSubmitInteractionData {
        /**
         * Null until the page first reports.
         */
        ArrayList<InteractionSubmitData> answers;
        boolean correct;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTheme(R.style.NetworkNoActionBarTheme);
        }

        @Override
        public void addToSubmitInteractionData(ArrayList<InteractionSubmitData> list, boolean flag) {
            // Each report replaces the last, so answersOf reads the page's state at the moment it
            // is asked.
            answers = list;
            correct = flag;
        }
    }

    private SurveyHost host;

    /**
     * Every question has id 7, text "Q?" and is mandatory; answers is the inside of a JSON array,
     * so several answer objects are passed comma separated.
     */
    private static InteractionsQuestionsDTO question(int type, String answers) {
        return new Gson().fromJson("{\"id\":7,\"question\":\"Q?\",\"type\":" + type + ",\"mandatory\":true,\"answers\":["
                + answers + "]}", InteractionsQuestionsDTO.class);
    }

    /**
     * A new host replaces the field on each call, so a test that shows several pages reads only
     * the newest one; commitNow attaches the page at once and idling runs its posted work.
     */
    private <T extends Fragment> T show(T page) {
        host = Robolectric.buildActivity(SurveyHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Relies on the page reporting synchronously inside getInteractionAnswers; otherwise
     * host.answers would still hold an older report.
     */
    private ArrayList<InteractionSubmitData> answersOf(GetInteractionAnswers page) {
        page.getInteractionAnswers();
        return host.answers;
    }

    @After
    public void backToSurveys() {
        // Returns the static to 0, the value the non-quiz tests run under.
        PreferenceHelper.INTERACTION_TYPE_ID = 0;
    }

    @Test
    public void emailIsCheckedAndFreeTextAlwaysCounts() {
        // Question type 6 in section 3; with the field empty the page hands over no answer at all.
        QueEmailFragment email = show(new QueEmailFragment(question(6, "{\"id\":71}"), 3));
        EditText field = host.findViewById(R.id.etEmail);
        assertTrue(answersOf(email).isEmpty());
        // Without a domain ending, the text is still handed over but is counted as not correct.
        field.setText("alice@example");
        assertEquals("alice@example", answersOf(email).get(0).getValue());
        assertFalse(host.correct);
        // Surrounding spaces are trimmed both before the check and in the stored value, and the
        // answer id 71 and section 3 come from the question and constructor.
        field.setText(" alice@example.com ");
        InteractionSubmitData answer = answersOf(email).get(0);
        assertTrue(host.correct);
        assertEquals("alice@example.com", answer.getValue());
        assertEquals(71, answer.getAnswerID());
        assertEquals(3, answer.getSectionID());

        // Type 31 on the same page checks a phone number: "12-34" fails, while a number with a
        // plus sign, spaces, parentheses and a dash passes.
        QueEmailFragment phone = show(new QueEmailFragment(question(31, "{\"id\":72}"), 3));
        ((EditText) host.findViewById(R.id.etEmail)).setText("12-34");
        answersOf(phone);
        assertFalse(host.correct);
        ((EditText) host.findViewById(R.id.etEmail)).setText("+1 (555) 010-2030");
        answersOf(phone);
        assertTrue(host.correct);

        // Type 1 is free text, and any text counts as correct.
        QueEmailFragment text = show(new QueEmailFragment(question(1, "{\"id\":73}"), 3));
        ((EditText) host.findViewById(R.id.etEmail)).setText("anything");
        assertEquals("anything", answersOf(text).get(0).getValue());
        assertTrue(host.correct);

        // A name is free text too: no address check applies to it.
        QueEmailFragment name = show(new QueEmailFragment(question(28, "{\"id\":74}"), 3));
        ((EditText) host.findViewById(R.id.etEmail)).setText("Alice");
        assertEquals("Alice", answersOf(name).get(0).getValue());
        assertTrue(host.correct);
    }

    @Test
    public void multilineAnswerIsTrimmedText() {
        QueMultilineTextFragment page = show(new QueMultilineTextFragment(question(2, "{\"id\":74}"), 1));
        ((EditText) host.findViewById(R.id.etAnswer)).setText("  line one\nline two ");
        assertEquals("line one\nline two", answersOf(page).get(0).getValue());
    }

    @Test
    public void pagesKeepTheirQuestionWhenTheSystemRebuildsTheScreen() {
        // Each page is built with its question and section through its constructor; after recreate
        // the system builds new instances, so the page must keep both in its saved state. Only the
        // last page, multiline text, has etAnswer, and the loop ends with it shown.
        Fragment[] pages = {new QueRadioBoxFragment(question(4, "{\"id\":1,\"answer\":\"Yes\"}"), 5),
                new QueCheckboxFragment(question(3, "{\"id\":1,\"answer\":\"Red\"}"), 5),
                new QueCodeScannerFragment(question(9, "{\"id\":1}"), 5),
                new QueMultilineTextFragment(question(14, "{\"id\":81}"), 5)};
        for (Fragment page : pages) {
            ActivityController<SurveyHost> screen = Robolectric.buildActivity(SurveyHost.class).setup();
            screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // recreate destroys and rebuilds the activity, and its fragment manager restores the
            // page as a new object.
            host = screen.recreate().get(); // as after a rotation
            shadowOf(Looper.getMainLooper()).idle();
            Fragment rebuilt = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertNotSame(page, rebuilt);
            answersOf((GetInteractionAnswers) rebuilt);
        }
        ((EditText) host.findViewById(R.id.etAnswer)).setText("still here");
        InteractionSubmitData answer = answersOf((GetInteractionAnswers) host.getSupportFragmentManager().findFragmentById(android.R.id.content)).get(0);
        // Answer id 81 and section 5 survived the rebuild.
        assertEquals(81, answer.getAnswerID());
        assertEquals(5, answer.getSectionID());
    }

    @Test
    public void checkboxesGiveEachTickedAnswerAndAQuizNeedsExactlyTheCorrectOnes() {
        // Under type 2 the page judges correctness against the answers marked correct.
        PreferenceHelper.INTERACTION_TYPE_ID = 2;
        QueCheckboxFragment page = show(new QueCheckboxFragment(question(3,
                "{\"id\":1,\"answer\":\"Red\",\"correct\":true},{\"id\":2,\"answer\":\"Blue\"},{\"id\":3,\"answer\":\"Green\",\"correct\":true}"), 1));
        ListView list = host.findViewById(R.id.lvRadioQue);
        assertEquals(View.GONE, host.findViewById(R.id.gvRadioQue).getVisibility());
        // Rows follow the answers' order: Red (correct), Blue, Green (correct).
        list.getChildAt(0).findViewById(R.id.cbAnswer).performClick();
        assertEquals(1, answersOf(page).size());
        // Only Red is ticked: one of the two right answers is not enough.
        assertFalse(host.correct); // one of the two right answers
        list.getChildAt(2).findViewById(R.id.cbAnswer).performClick();
        ArrayList<InteractionSubmitData> answers = answersOf(page);
        assertTrue(host.correct);
        assertEquals("Red", answers.get(0).getValue());
        assertEquals("Green", answers.get(1).getValue());
        // Ticking Blue as well gives three answers, one wrong, so the set no longer matches and it
        // is not correct.
        list.getChildAt(1).findViewById(R.id.cbAnswer).performClick();
        assertEquals(3, answersOf(page).size());
        assertFalse(host.correct);
    }

    @Test
    public void answersWithPicturesShowAGridWhosePicturesEnlarge() {
        // One answer having an image URL switches the page to the grid.
        QueCheckboxFragment page = show(new QueCheckboxFragment(question(3,
                "{\"id\":1,\"answer\":\"Cat\",\"imageUrl\":\"https://localhost/files/cat.png\"},{\"id\":2,\"answer\":\"Dog\"}"), 1));
        GridView grid = host.findViewById(R.id.gvRadioQue);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // A tap on a cell's main area selects that answer.
        grid.getChildAt(1).findViewById(R.id.main).performClick();
        assertEquals("Dog", answersOf(page).get(0).getValue());
        // The expand icon opens the enlarge screen with the picture's address in the
        // ExtraParamsImage extra.
        grid.getChildAt(0).findViewById(R.id.ivExpand).performClick();
        Intent enlarge = shadowOf(host).getNextStartedActivity();
        assertEquals(HEImageEnlargeActivity.class.getName(), enlarge.getComponent().getClassName());
        assertEquals("https://localhost/files/cat.png", enlarge.getStringExtra("ExtraParamsImage"));
        HEImageEnlargeActivity enlarged = Robolectric.buildActivity(HEImageEnlargeActivity.class, enlarge).setup().get();
        // The close icon finishes the enlarge screen.
        enlarged.findViewById(R.id.ivClose).performClick();
        assertTrue(enlarged.isFinishing());
    }

    @Test
    public void radioAnswersSelectOneAtATimeAndTheirPicturesEnlarge() {
        host = Robolectric.buildActivity(SurveyHost.class).setup().get();
        ArrayList<InteractionsAnswersDTO> answers = question(4,
                "{\"id\":1,\"answer\":\"Yes\",\"imageUrl\":\"https://localhost/files/yes.png\"},{\"id\":2,\"answer\":\"No\"}").getArlstAnswers();
        // The adapter is tested directly in a GridView, without a question page.
        RadioBoxSelectionAdapter adapter = new RadioBoxSelectionAdapter(host, answers);
        GridView grid = new GridView(host);
        grid.setAdapter(adapter);
        host.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).findViewById(R.id.main).performClick();
        // itemSelected holds the position of the one selected answer; a tap on another moves it
        // there.
        assertEquals(1, adapter.itemSelected);
        grid.getChildAt(0).findViewById(R.id.main).performClick();
        assertEquals(0, adapter.itemSelected);
        grid.getChildAt(0).findViewById(R.id.ivExpand).performClick();
        assertEquals("https://localhost/files/yes.png", shadowOf(host).getNextStartedActivity().getStringExtra("ExtraParamsImage"));
        // Scrolled back up, the second answer's row is reused for the first: it loads the first's picture.
        View reused = adapter.getView(0, grid.getChildAt(1), grid);
        String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) reused.findViewById(R.id.ivRadioAnsImage));
        // Only the address's prefix is checked, as the loader's key for a view can carry more
        // after it.
        assertTrue(loading, loading != null && loading.startsWith("https://localhost/files/yes.png"));
    }

    @Test
    public void dropDownAnswerIsTheChosenOptionAndAQuizChecksIt() {
        PreferenceHelper.INTERACTION_TYPE_ID = 2;
        QueDropDownFragment page = show(new QueDropDownFragment(question(5,
                "{\"id\":1,\"answer\":\"Paris\",\"correct\":true},{\"id\":2,\"answer\":\"Rome\"}"), 1));
        // The tap opens an AlertDialog listing the options in their order.
        host.findViewById(R.id.rlDropDown).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is Rome, not marked correct.
        shadowOf(options).clickOnItem(1);
        assertEquals("Rome", ((TextView) host.findViewById(R.id.tvAnswer)).getText().toString());
        assertEquals(2, answersOf(page).get(0).getAnswerID());
        assertFalse(host.correct);
        host.findViewById(R.id.rlDropDown).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(1, answersOf(page).get(0).getAnswerID());
        assertTrue(host.correct);
    }

    @Test
    public void dateAndDateTimeAnswersAreWrittenMonthFirst() {
        QueDateFragment date = show(new QueDateFragment(question(8, "{\"id\":81}"), 1));
        host.findViewById(R.id.ivDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 is March and 7 March 2025 is written "03-07-2025",
        // month then day then year.
        picker.updateDate(2025, 2, 7);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the callback posted by the positive button run before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03-07-2025", answersOf(date).get(0).getValue());

        QueDateTimeFragment dateTime = show(new QueDateTimeFragment(question(9, "{\"id\":82}"), 1));
        host.findViewById(R.id.ivDate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2025, 11, 24);
        TimePicker time = dialog.findViewById(R.id.timePicker);
        time.setHour(9);
        time.setMinute(5);
        dialog.findViewById(R.id.done).performClick();
        assertEquals("12-24-2025 09:05", answersOf(dateTime).get(0).getValue());
    }

    @Test
    public void ratingAnswerIsTheSliderValue() {
        QueRatingFragment page = show(new QueRatingFragment(question(10, "{\"id\":91}"), 1));
        // Before the slider moves the page hands over no answer.
        assertTrue(answersOf(page).isEmpty());
        ((SeekBar) host.findViewById(R.id.sbRating)).setProgress(7);
        assertEquals("7", answersOf(page).get(0).getValue());
    }

    @Test
    public void imageAnswerIsPickedThroughThePicker() throws Exception {
        // One picture is added to the album named Camera, so the grid later waits for exactly one
        // item.
        addImage("Camera", "receipt.png", 400, 300, 100);
        QueImageUploadFragment page = show(new QueImageUploadFragment(question(11, "{\"id\":95}"), 2));
        host.findViewById(R.id.ivTakePic).performClick();
        AlbumActivity album = next(host, AlbumActivity.class);
        android.support.v7.widget.RecyclerView grid = album.findViewById(com.jallerel.album.R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 1);
        tapItem(album, com.jallerel.album.R.id.recycler_view, 0);
        tapMenu(next(album, SelcetedListActivity.class), com.jallerel.album.R.id.album_menu_done);
        // The picker's result arrives asynchronously; the cross icon appears once the picture is
        // attached.
        await(() -> host.findViewById(R.id.ivImageCross).getVisibility() == View.VISIBLE);

        InteractionSubmitData answer = answersOf(page).get(0);
        // The picker hands back its scaled copy of the picture.
        assertTrue(answer.getValue().endsWith("_receipt.jpg"));
        assertTrue(new File(answer.getValue()).isFile());
        assertEquals(11, answer.getFileType());
        assertEquals(View.GONE, host.findViewById(R.id.ivTakePic).getVisibility());
        host.findViewById(R.id.ivImageCross).performClick();
        // The cross removes the picture, leaving no answer.
        assertTrue(answersOf(page).isEmpty());
    }

    @Test
    public void audioAnswerIsRecordedAndPlayedBack() throws Exception {
        QueAudioUploadFragment page = show(new QueAudioUploadFragment(question(12, "{\"id\":96}"), 2));
        host.findViewById(R.id.ivRecordPlay).performClick();
        RecorderActivity recorder = next(host, RecorderActivity.class);
        View record = recorder.findViewById(com.jallerel.album.R.id.ivRecordPause);
        long now = android.os.SystemClock.uptimeMillis();
        // Two presses of the record/pause button, stamped 1500 ms apart, before done is tapped.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1500, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        tapMenu(recorder, com.jallerel.album.R.id.album_menu_done);

        InteractionSubmitData answer = answersOf(page).get(0);
        // The recorded file lies in the recorder's recording folder.
        assertEquals(AlbumUtils.getRecordingPath(recorder).getAbsolutePath(), new File(answer.getValue()).getParent());
        assertEquals(22, answer.getFileType());
        // With a recording attached, the same button opens an AudioExoPlayerDialog instead of the
        // recorder.
        host.findViewById(R.id.ivRecordPlay).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player instanceof AudioExoPlayerDialog);
        assertTrue(player.isShowing());
    }
}
