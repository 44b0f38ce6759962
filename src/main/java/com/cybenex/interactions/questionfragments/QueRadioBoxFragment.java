/*
 * Shows a single-choice question and reports the selected option to the host activity. setupViews
 * picks the layout: a grid with RadioBoxSelectionAdapter when any answer has an image URL,
 * otherwise a list with RadioBoxListSelectionAdapter. Only the matching adapter is created, and
 * the selected index is read back from it. getInteractionAnswers branches on
 * PreferenceHelper.INTERACTION_TYPE_ID: value 2 goes through checkForCorrectAns, which also sets
 * isCorrect, and any other value goes through getSubmittedAns. The question and section id are
 * restored from the arguments in onAttach, before the views exist.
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
import android.widget.RadioButton;

import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.activities.HESurveyActivity;
import com.cybenex.interactions.adapter.RadioBoxListSelectionAdapter;
import com.cybenex.interactions.adapter.RadioBoxSelectionAdapter;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;
import com.cybenex.util.ExpandableHeightGridView;
import com.cybenex.util.ExpandableHeightListView;

import java.util.ArrayList;

/**
 * UI view to show radio box question type
 */
public class QueRadioBoxFragment extends Fragment implements GetInteractionAnswers {

    private InteractionsQuestionsDTO questionDTO;
    /**
     * Outcome of the latest checkForCorrectAns call, reset to false at its start; it is passed as
     * the flag for quiz answers.
     */
    private boolean isCorrect = false;
    private View parentView;
    private Context context;
    /**
     * Index into the question's answer list copied from the active adapter; -1 means nothing is
     * selected.
     */
    int itemSelected;
    private AddToSubmitInteractionData addToSubmitInteractionData;

    private Typeface helvetica;
    private ExpandableHeightGridView gvRadioQue;
    private ExpandableHeightListView lvRadioQue;
    private RadioBoxListSelectionAdapter lvAdapter;
    private RadioBoxSelectionAdapter gvAdapter;
    private HESurveyActivity mActivity;
    /**
     * Decides both the layout shown and which adapter field is non-null, so every read of an
     * adapter must branch on it the same way.
     */
    private boolean isAnswerImagePresent = false;

    ArrayList<RadioButton> listRadioButtons;
    private int sectionId;

    public QueRadioBoxFragment() {

    }

    /**
     * Stores the question in the arguments so that a rebuilt fragment recovers it in onAttach.
     */
    public QueRadioBoxFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        this.sectionId = currentSectionID;
        Bundle arguments = new Bundle();
        arguments.putParcelable("questionDTO", questionDTO);
        arguments.putInt("sectionId", currentSectionID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.he_fragment_radiobox, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {

        helvetica = JalleRel.getHelveticaNeueMedium(getActivity());
        gvRadioQue = (ExpandableHeightGridView) parentView.findViewById(R.id.gvRadioQue);
        lvRadioQue = (ExpandableHeightListView) parentView.findViewById(R.id.lvRadioQue);
        // Stops at the first answer with a non-empty image URL. For example, with three answers
        // where only the third has an image, the grid is used for all three.
        for (int i = 0; i < questionDTO.getArlstAnswers().size(); i++) {
            if (questionDTO.getArlstAnswers().get(i).getImageUrl() != null
                    && questionDTO.getArlstAnswers().get(i).getImageUrl().length() > 0) {
                isAnswerImagePresent = true;
                break;
            }
        }
        if (isAnswerImagePresent) {
            lvRadioQue.setVisibility(View.GONE);
            gvRadioQue.setVisibility(View.VISIBLE);
            gvAdapter = new RadioBoxSelectionAdapter(getActivity(), questionDTO.getArlstAnswers());
            gvRadioQue.setAdapter(gvAdapter);
            gvRadioQue.setExpanded(true);
        } else {
            gvRadioQue.setVisibility(View.GONE);
            lvRadioQue.setVisibility(View.VISIBLE);
            lvAdapter = new RadioBoxListSelectionAdapter(getActivity(), questionDTO.getArlstAnswers());
            lvRadioQue.setAdapter(lvAdapter);
            lvRadioQue.setExpanded(true);
        }
        listRadioButtons = new ArrayList<>();
    }

    @Override
    public void getInteractionAnswers() {
        // Java evaluates arguments left to right, so checkForCorrectAns runs and updates isCorrect
        // before isCorrect is read as the second argument.
        if (PreferenceHelper.INTERACTION_TYPE_ID == 2) {
            //this is quiz
            addToSubmitInteractionData.addToSubmitInteractionData(checkForCorrectAns(), isCorrect);
        } else {
            //this is survey
            if (questionDTO.isMandatory()) {
                addToSubmitInteractionData.addToSubmitInteractionData(getSubmittedAns(), true);
            } else {
                addToSubmitInteractionData.addToSubmitInteractionData(getSubmittedAns(), true);
            }
        }
    }

    /**
     * Builds at most one entry for the selected option, carrying its id and text, the question id
     * and text, the type and the full answer list. Nothing selected gives an empty list with
     * isCorrect false.
     */
    private ArrayList<InteractionSubmitData> checkForCorrectAns() {
        isCorrect = false;
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<>();
        if (isAnswerImagePresent) {
            itemSelected = gvAdapter.itemSelected;
        } else {
            itemSelected = lvAdapter.itemSelected;
        }
        if (itemSelected != -1) {
            InteractionSubmitData submitData = new InteractionSubmitData();
            submitData.setAnswerID(questionDTO.getArlstAnswers().get(itemSelected).getId());
            submitData.setValue(questionDTO.getArlstAnswers().get(itemSelected).getAnswer());
            submitData.setSectionID(sectionId);
            submitData.setType(questionDTO.getType());
            submitData.setQuestionID(questionDTO.getId());
            submitData.setQuestion(questionDTO.getQuestion());
            submitData.setArlstAnswers(questionDTO.getArlstAnswers());
            submitData.setType(questionDTO.getType());

            // Both branches add the selected answer's text to the entry's answers list; only the
            // correct-answer flag and isCorrect differ.
            if (questionDTO.getArlstAnswers().get(itemSelected).isCorrect()) {
                isCorrect = true;
                submitData.setCorrectAnswer(true);
                if (submitData.getAnswers() == null) {
                    submitData.setAnswers(new ArrayList<>());
                }
                submitData.getAnswers().add(questionDTO.getArlstAnswers().get(itemSelected).getAnswer());
            } else {
                submitData.setCorrectAnswer(false);
                if (submitData.getAnswers() == null) {
                    submitData.setAnswers(new ArrayList<>());
                }
                submitData.getAnswers().add(questionDTO.getArlstAnswers().get(itemSelected).getAnswer());
            }
            arlstSubmitData.add(submitData);
        }
        return arlstSubmitData;
    }

    /**
     * Same entry as in the quiz path, but without the question text or any correctness data;
     * nothing selected gives an empty list.
     */
    private ArrayList<InteractionSubmitData> getSubmittedAns() {
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<>();
        if (isAnswerImagePresent) {
            itemSelected = gvAdapter.itemSelected;
        } else {
            itemSelected = lvAdapter.itemSelected;
        }
        if (itemSelected != -1) {
            InteractionSubmitData submitData = new InteractionSubmitData();
            submitData.setAnswerID(questionDTO.getArlstAnswers().get(itemSelected).getId());
            submitData.setValue(questionDTO.getArlstAnswers().get(itemSelected).getAnswer());
            submitData.setSectionID(sectionId);
            submitData.setType(questionDTO.getType());
            submitData.setQuestionID(questionDTO.getId());
            submitData.setArlstAnswers(questionDTO.getArlstAnswers());
            submitData.setType(questionDTO.getType());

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
