/*
 * Stands in as a question page that shows the multiline layout but collects no input. When the
 * host asks for answers, it hands an empty list, marked correct, to the host activity. onAttach
 * casts that activity to AddToSubmitInteractionData, so the host must implement that interface.
 */
package com.cybenex.interactions.questionfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;

import java.util.ArrayList;

public class DummyFragment extends Fragment implements GetInteractionAnswers {
    private Context context;

   /*Interface Listeners*/
    private AddToSubmitInteractionData addToSubmitInteractionData;

    private InteractionsQuestionsDTO questionDTO;

    private View parentView;
    private int sectionId;

    public DummyFragment() {

    }

    /**
     * Keeps the question and section in fields and also in the arguments bundle, so the values
     * survive when the system recreates the fragment through the empty constructor.
     */
    public DummyFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        sectionId = currentSectionID;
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
    public void getInteractionAnswers() {
        // Nothing is collected here, so the submit list is always empty and the flag is always
        // true, which lets this page pass without blocking the host's submission.
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<>();
        addToSubmitInteractionData.addToSubmitInteractionData(arlstSubmitData, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A page that the system rebuilds after a rotation or a process restore gets its
        // question back from the arguments that the constructor set.
        questionDTO = getArguments().getParcelable("questionDTO");
        sectionId = getArguments().getInt("sectionId");
        //this method is used to initializing the context object
        context = getActivity();
        // The host activity must implement AddToSubmitInteractionData; any other activity makes
        // this cast throw ClassCastException while attaching.
        addToSubmitInteractionData = (AddToSubmitInteractionData) context;
    }
}
