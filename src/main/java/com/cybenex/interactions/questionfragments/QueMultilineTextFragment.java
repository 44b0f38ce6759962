/*
 * Shows a free-text field for a question and, when the host asks for answers, sends the trimmed
 * text as a single submit entry to the host activity. The question and section id come back from
 * the fragment arguments in onAttach. The text field is bound in onActivityCreated, so
 * getInteractionAnswers can only run after that.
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
import android.widget.EditText;

import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;

import java.util.ArrayList;

/**
 * UI view to show a multi-line text field question type
 */
public class QueMultilineTextFragment extends Fragment implements GetInteractionAnswers {

    private InteractionsQuestionsDTO questionDTO;
    private View parentView;
    private Context context;
    private AddToSubmitInteractionData addToSubmitInteractionData;

    private Typeface helvetica;
    private EditText etAnswer;
    private int sectionId;

    public QueMultilineTextFragment() {

    }

    /**
     * Stores the question in the arguments so that a rebuilt fragment recovers it in onAttach.
     */
    public QueMultilineTextFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        this.sectionId = currentSectionID;
        Bundle arguments = new Bundle();
        arguments.putParcelable("questionDTO", questionDTO);
        arguments.putInt("sectionId", currentSectionID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.he_fragment_multiline, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        helvetica = JalleRel.getHelveticaNeueMedium(getActivity());
        etAnswer = (EditText) parentView.findViewById(R.id.etAnswer);
        etAnswer.setTypeface(helvetica);
    }

    @Override
    public void getInteractionAnswers() {
        if (questionDTO.isMandatory()) {
            addToSubmitInteractionData.addToSubmitInteractionData(getSubmittedAns(), true);
        } else {
            addToSubmitInteractionData.addToSubmitInteractionData(getSubmittedAns(), true);
        }
    }

    private ArrayList<InteractionSubmitData> getSubmittedAns() {
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<>();
        // Hides the keyboard as the answer is collected. Whitespace-only input counts as no
        // answer, and "  hi " is sent as "hi". The answer id comes from the question's first
        // answer entry, so that list must not be empty.
        Utilities.hideSoftKeyboard(getActivity());
        if (etAnswer.getText().toString().trim().length() > 0) {
            InteractionSubmitData submitData = new InteractionSubmitData();
            submitData.setAnswerID(questionDTO.getArlstAnswers().get(0).getId());
            submitData.setValue(etAnswer.getText().toString().trim());
            submitData.setSectionID(sectionId);
            submitData.setQuestionID(questionDTO.getId());
            arlstSubmitData.add(submitData);
        }
        return arlstSubmitData;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A page that the system rebuilds after a rotation or a process restore gets its
        // question back from the arguments that the constructor set.
        questionDTO = getArguments().getParcelable("questionDTO");
        sectionId = getArguments().getInt("sectionId");
        context = getActivity();
        // The host activity must implement AddToSubmitInteractionData, or this cast throws
        // ClassCastException.
        addToSubmitInteractionData = (AddToSubmitInteractionData) context;
    }
}
