/*
 * A fragment that shows one rating question as a seek bar, shows the bar's position as text and,
 * when asked, hands that value to its host activity. The constructor stores the question and
 * section in the arguments, onAttach reads them back and takes the activity as the receiver of
 * answers, and onActivityCreated wires the views that onCreateView inflated. The answer label also
 * holds the state: getSubmittedAns builds at most one entry from its text.
 */
package com.cybenex.interactions.questionfragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;

import java.util.ArrayList;

public class QueRatingFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, GetInteractionAnswers {

    private View parentView;
    private SeekBar sbRating;
    /**
     * Holds the current rating as text and is the only place the answer is read from when
     * submitting.
     */
    private TextView tvAnswer;
    private InteractionsQuestionsDTO questionDTO;
    private Context context;
    private Typeface helvetica;
    private AddToSubmitInteractionData addToSubmitInteractionData;
    private int sectionId;

    public QueRatingFragment() {
    }

    /**
     * The question and section are kept in fields and in the arguments, which a fragment that the
     * system recreates through the empty constructor gets back in onAttach.
     */
    public QueRatingFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        sectionId = currentSectionID;
        Bundle arguments = new Bundle();
        arguments.putParcelable("questionDTO", questionDTO);
        arguments.putInt("sectionId", currentSectionID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.he_fragment_rating, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so parentView is already inflated when setupViews looks up the
        // bar and label.
        setupViews();
    }

    private void setupViews() {
        helvetica = JalleRel.getHelveticaNeueMedium(getActivity());
        sbRating = (SeekBar) parentView.findViewById(R.id.sbRating);
        sbRating.setOnSeekBarChangeListener(this);

        tvAnswer = (TextView) parentView.findViewById(R.id.tvAnswer);
        tvAnswer.setTypeface(helvetica);
        // Starts empty, so a page the user never touched submits an empty list.
        tvAnswer.setText("");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change, from the user or from code, rewrites the label; progress 7 becomes the
        // text "7".
        tvAnswer.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Called by the host when it gathers answers; the list goes to the activity cast in onAttach,
     * so this must not run before the fragment is attached.
     */
    @Override
    public void getInteractionAnswers() {
        if (questionDTO.isMandatory()) {
            addToSubmitInteractionData.addToSubmitInteractionData(getSubmittedAns(), true);
        } else {
            addToSubmitInteractionData.addToSubmitInteractionData(getSubmittedAns(), true);
        }
    }

    /**
     * Collect arlstData (Associates Question ID, Answer ID and Section ID.), add it to a ArrayList<InteractionSubmitData>
     * and return that ArrayList.
     *
     * @return the submitted answers, empty if no rating was chosen
     */
    private ArrayList<InteractionSubmitData> getSubmittedAns() {
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<>();

        try {
            // Only a non-blank label produces an entry, so the result holds zero or one item.
            if (tvAnswer != null && tvAnswer.getText().toString().trim().length() > 0) {
                InteractionSubmitData submitData = new InteractionSubmitData();
                // The rating is stored against the question's first answer id; if the question has
                // no answers, get(0) throws, the catch below logs it, and the list stays empty.
                submitData.setAnswerID(questionDTO.getArlstAnswers().get(0).getId());
                submitData.setValue(tvAnswer.getText().toString().trim());
                submitData.setSectionID(sectionId);
                submitData.setQuestionID(questionDTO.getId());
                arlstSubmitData.add(submitData);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return arlstSubmitData;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A page that the system rebuilds after a rotation or a process restore gets its
        // question back from the arguments that the constructor set.
        questionDTO = getArguments().getParcelable("questionDTO");
        // Falls back to 0 when the arguments hold no section id.
        sectionId = getArguments().getInt("sectionId");
        context = getActivity();
        // The host activity must implement AddToSubmitInteractionData, or this cast throws
        // ClassCastException on attach.
        addToSubmitInteractionData = (AddToSubmitInteractionData) context;
    }

}
