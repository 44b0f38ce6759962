/*
 * Shows a question's answers as checkboxes and reports the checked ones to the host activity.
 * setupViews picks a grid when any answer carries an image URL and a list otherwise, and creates
 * only the adapter it needs. Later reads of the selection go through the same isAnswerImagePresent
 * test, so the flag and the adapter must stay in step. When PreferenceHelper.INTERACTION_TYPE_ID
 * is 2, checkForCorrectAns grades the selection and shares isCorrect and isFalseSelected with
 * getInteractionAnswers; for any other type every selection is passed on as correct.
 */
package com.cybenex.interactions.questionfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.R;
import com.cybenex.interactions.adapter.CheckBoxListSelectionAdapter;
import com.cybenex.interactions.adapter.CheckBoxselectionAdapter;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;
import com.cybenex.util.ExpandableHeightGridView;
import com.cybenex.util.ExpandableHeightListView;

import java.util.ArrayList;

public class QueCheckboxFragment extends Fragment implements GetInteractionAnswers {
    private Context context;

   /*Interface Listeners*/
    private AddToSubmitInteractionData addToSubmitInteractionData;

    private InteractionsQuestionsDTO questionDTO;

    private View parentView;
    private ExpandableHeightListView lvCheckBoxQue;
    private ExpandableHeightGridView gvCheckBoxQue;
    private CheckBoxListSelectionAdapter lvAdapter;
    private CheckBoxselectionAdapter gvAdapter;
    /**
     * isCorrect and isFalseSelected are written by checkForCorrectAns and read right after by
     * getInteractionAnswers; isAnswerImagePresent tells which of the two adapters exists.
     */
    private boolean isCorrect = false, isFalseSelected = false, isAnswerImagePresent = false;
    /**
     * Replaced by the adapter's own selection list on each read, so it holds answer positions into
     * getArlstAnswers, in the order the adapter stores them.
     */
    ArrayList<Integer> itemSelected = new ArrayList<>();
    /**
     * correctAnsCount is the number of answers flagged correct, counted in setupViews and compared
     * with the correct picks when grading.
     */
    private int correctAnsCount = 0,sectionId;

    public QueCheckboxFragment() {
    }

    public QueCheckboxFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        sectionId = currentSectionID;
        Bundle arguments = new Bundle();
        arguments.putParcelable("questionDTO", questionDTO);
        arguments.putInt("sectionId", currentSectionID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The radiobox layout is reused; it provides both the grid and the list that setupViews
        // switches between.
        parentView = inflater.inflate(R.layout.he_fragment_radiobox, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        gvCheckBoxQue = (ExpandableHeightGridView) parentView.findViewById(R.id.gvRadioQue);
        lvCheckBoxQue = (ExpandableHeightListView) parentView.findViewById(R.id.lvRadioQue);
        // One answer with a non-empty image URL is enough to use the grid, so the loop stops at
        // the first one.
        for (int i = 0; i < questionDTO.getArlstAnswers().size(); i++) {
            if (questionDTO.getArlstAnswers().get(i).getImageUrl() != null &&
                    questionDTO.getArlstAnswers().get(i).getImageUrl().length() > 0) {
                isAnswerImagePresent = true;
                break;
            }
        }

        // Reset before counting so that a second setupViews call, as when the view is rebuilt,
        // does not add to the earlier total.
        correctAnsCount = 0;
        for (int i = 0; i < questionDTO.getArlstAnswers().size(); i++) {
            if (questionDTO.getArlstAnswers().get(i).isCorrect()) {
                correctAnsCount++;
            }
        }

        if (isAnswerImagePresent) {
            lvCheckBoxQue.setVisibility(View.GONE);
            gvCheckBoxQue.setVisibility(View.VISIBLE);
            // Both adapters get the same answer list and item layout; only the kind of view
            // differs.
            gvAdapter = new CheckBoxselectionAdapter(getActivity(), R.layout.he_component_radiobox, questionDTO.getArlstAnswers());
            gvCheckBoxQue.setAdapter(gvAdapter);
            gvCheckBoxQue.setExpanded(true);
        } else {
            gvCheckBoxQue.setVisibility(View.GONE);
            lvCheckBoxQue.setVisibility(View.VISIBLE);
            lvAdapter = new CheckBoxListSelectionAdapter(getActivity(), R.layout.he_component_radiobox, questionDTO.getArlstAnswers());
            lvCheckBoxQue.setAdapter(lvAdapter);
            lvCheckBoxQue.setExpanded(true);
        }
    }

    @Override
    public void getInteractionAnswers() {
        ArrayList<InteractionSubmitData> arlstSubmitData;
        //if type quiz multiple answers
        if (PreferenceHelper.INTERACTION_TYPE_ID == 2) {
            // checkForCorrectAns only ever sets this flag to true, so it is cleared first. Example
            // with correct answers A and C: picking A and C gives two correct picks and no wrong
            // one, so the result is true; picking A alone leaves the count at 1 of 2 and gives
            // false; picking A and a wrong B gives false.
            isFalseSelected = false;
            arlstSubmitData = checkForCorrectAns();
            if (isFalseSelected)
                isCorrect = false;
            addToSubmitInteractionData.addToSubmitInteractionData(arlstSubmitData, isCorrect);
        } else {
            if (questionDTO.isMandatory()) {
                arlstSubmitData = getSubmittedAns();
                addToSubmitInteractionData.addToSubmitInteractionData(arlstSubmitData, true);
            } else {
                arlstSubmitData = getSubmittedAns();
                addToSubmitInteractionData.addToSubmitInteractionData(arlstSubmitData, true);
            }
        }
    }

    /**
     * @description Collects a response for every selected checkbox.
     * @return array list
     */
    private ArrayList<InteractionSubmitData> getSubmittedAns() {
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<>();
        // Reads the selection from whichever adapter setupViews created.
        if (isAnswerImagePresent)
            itemSelected = gvAdapter.itemSelected;
        else
            itemSelected = lvAdapter.itemSelected;
        if (itemSelected.size() > 0) {
            // One entry per checked answer, and each entry also carries the texts of all checked
            // answers: checking positions 0 and 2 yields two entries that both hold the answers at
            // 0 and 2. With nothing checked the list is empty.
            for (int i = 0; i < itemSelected.size(); i++) {
                InteractionSubmitData intSubmitData = new InteractionSubmitData();
                intSubmitData.setAnswerID(questionDTO.getArlstAnswers().get(itemSelected.get(i)).getId());
                intSubmitData.setValue(questionDTO.getArlstAnswers().get(itemSelected.get(i)).getAnswer());
                intSubmitData.setSectionID(sectionId);
                intSubmitData.setQuestionID(questionDTO.getId());
                intSubmitData.setType(questionDTO.getType());
                intSubmitData.setArlstAnswers(questionDTO.getArlstAnswers());
                for (int j = 0; j < itemSelected.size(); j++) {
                    // The answers list is created the first time an entry needs it.
                    if(intSubmitData.getAnswers() == null) intSubmitData.setAnswers(new ArrayList<>());
                    intSubmitData.getAnswers().add(questionDTO.getArlstAnswers().get(itemSelected.get(j)).getAnswer());
                }
                arlstSubmitData.add(intSubmitData);
            }
        }
        return arlstSubmitData;
    }

    /**
     *
     * @description when interaction is of quiz type and checkboxes are multiple answers
     * @return array list
     */
    private ArrayList<InteractionSubmitData> checkForCorrectAns() {
        // Starting from false means an empty selection reports an empty list graded wrong.
        isCorrect = false;
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<>();
        int givenCorrectAnsCount = 0;
        if (isAnswerImagePresent)
            itemSelected = gvAdapter.itemSelected;
        else
            itemSelected = lvAdapter.itemSelected;
        if (itemSelected.size() > 0 ) {
            for (int i = 0; i < itemSelected.size(); i++) {
                // Inside the loop isCorrect follows the last pick, but any wrong pick also sets
                // isFalseSelected, which getInteractionAnswers uses to force the result to false
                // whatever the order.
                if(questionDTO.getArlstAnswers().get(itemSelected.get(i)).isCorrect()){
                        givenCorrectAnsCount++;
                        InteractionSubmitData intSubmitData = new InteractionSubmitData();
                        intSubmitData.setAnswerID(questionDTO.getArlstAnswers().get(itemSelected.get(i)).getId());
                        intSubmitData.setType(questionDTO.getType());
                        intSubmitData.setValue(questionDTO.getArlstAnswers().get(itemSelected.get(i)).getAnswer());
                        intSubmitData.setSectionID(sectionId);
                        intSubmitData.setQuestionID(questionDTO.getId());
                        intSubmitData.setQuestion(questionDTO.getQuestion());
                        // Each entry records whether its own pick was correct, apart from the
                        // overall verdict.
                        intSubmitData.setCorrectAnswer(true);
                        intSubmitData.setArlstAnswers(questionDTO.getArlstAnswers());
                        for (int j = 0; j < itemSelected.size(); j++) {
                            if(intSubmitData.getAnswers() == null) intSubmitData.setAnswers(new ArrayList<>());
                            intSubmitData.getAnswers().add(questionDTO.getArlstAnswers().get(itemSelected.get(j)).getAnswer());
                        }
                        arlstSubmitData.add(intSubmitData);
                        isCorrect = true;

                } else {
                    isCorrect = false;
                    isFalseSelected = true;
                    InteractionSubmitData intSubmitData = new InteractionSubmitData();
                    intSubmitData.setAnswerID(questionDTO.getArlstAnswers().get(itemSelected.get(i)).getId());
                    intSubmitData.setValue(questionDTO.getArlstAnswers().get(itemSelected.get(i)).getAnswer());
                    intSubmitData.setSectionID(sectionId);
                    intSubmitData.setQuestionID(questionDTO.getId());
                    intSubmitData.setType(questionDTO.getType());
                    intSubmitData.setQuestion(questionDTO.getQuestion());
                    intSubmitData.setCorrectAnswer(false);
                    intSubmitData.setArlstAnswers(questionDTO.getArlstAnswers());
                    for (int j = 0; j < itemSelected.size(); j++) {
                        if(intSubmitData.getAnswers() == null) intSubmitData.setAnswers(new ArrayList<>());
                        intSubmitData.getAnswers().add(questionDTO.getArlstAnswers().get(itemSelected.get(j)).getAnswer());
                    }
                    arlstSubmitData.add(intSubmitData);
                }
            }
            // With no wrong pick, the answer still counts as wrong unless every correct answer was
            // picked, for example 1 correct pick out of 2 correct answers.
            if (!isFalseSelected) {
                if(correctAnsCount != givenCorrectAnsCount) {
                    isFalseSelected = true;
                }
            }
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
        // The host activity must implement AddToSubmitInteractionData or this cast throws.
        addToSubmitInteractionData = (AddToSubmitInteractionData) context;
    }

}
