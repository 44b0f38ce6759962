/*
 * Shows one question as a tappable row that opens a list dialog of its answer texts, and reports
 * the chosen answer to the host activity when asked. onAttach restores the question and section
 * from the arguments. onActivityCreated builds the views and the label array. Each dialog pick
 * stores the index, answer id and correct flag in fields. getInteractionAnswers later turns those
 * fields and the shown text into at most one submit record and passes it, with a correctness flag,
 * to the activity, which must implement AddToSubmitInteractionData.
 */
package com.cybenex.interactions.questionfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.preferences.PreferenceHelper;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;

import java.util.ArrayList;

public class QueDropDownFragment extends Fragment implements View.OnClickListener, GetInteractionAnswers {
	private Context context;
	private View parentView;
	private RelativeLayout rlDropDown;
	private Typeface helvetica;
	private TextView tvAnswer;
	private boolean isCorrect = false;
	private InteractionsQuestionsDTO questionDTO;
	private AddToSubmitInteractionData addToSubmitInteractionData;
	private int selectedAnsId;
	/**
	 * Answer labels in the same order as the question's answer list, so a dialog position picks
	 * the matching answer entry.
	 */
	private CharSequence[] arrayAns;
	/**
	 * Index of the picked answer; it stays 0 until a pick and is only read once the answer text is
	 * non-blank.
	 */
	private int itemSelected = 0;
	private int sectionId;

	public QueDropDownFragment() {
	}

	/**
	 * The question and section are kept in fields and in the arguments, which a fragment that the
	 * system recreates through the empty constructor gets back in onAttach.
	 */
	@SuppressLint("ValidFragment")
	public QueDropDownFragment(InteractionsQuestionsDTO questionDTO,
			int currentSectionID) {
		this.questionDTO = questionDTO;
		this.sectionId = currentSectionID;
		Bundle arguments = new Bundle();
		arguments.putParcelable("questionDTO", questionDTO);
		arguments.putInt("sectionId", currentSectionID);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.he_fragment_dropdown, container,
				false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();

	}

	private void setupViews() {
		helvetica = JalleRel.getHelveticaNeueMedium(getActivity());
		rlDropDown = (RelativeLayout) parentView.findViewById(R.id.rlDropDown);
		rlDropDown.setOnClickListener(this);

		tvAnswer = (TextView) parentView.findViewById(R.id.tvAnswer);
		tvAnswer.setTypeface(helvetica);

		// This runs after onAttach has restored questionDTO, which the loop needs; the labels are
		// copied once, so later changes to the answer list do not show in the dialog.
		arrayAns = new CharSequence[questionDTO.getArlstAnswers().size()];

		for (int j = 0; j < questionDTO.getArlstAnswers().size(); j++) {
			arrayAns[j] = questionDTO.getArlstAnswers().get(j).getAnswer();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == rlDropDown) {
			getOptions();
		}
	}

	private void getOptions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.make_selection));

		// The dialog passes the row position, which indexes both arrayAns and the answer list:
		// picking row 2, for example, shows the third label and takes the id and correct flag of
		// the third answer. A later pick overwrites all four fields.
		builder.setItems(arrayAns, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				itemSelected = item;
				tvAnswer.setText(arrayAns[item]);
				selectedAnsId = questionDTO.getArlstAnswers().get(item).getId();
				isCorrect = questionDTO.getArlstAnswers().get(item).isCorrect();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void getInteractionAnswers() {
		// When the shared interaction type id is 2, the flag sent is the answer's own correctness;
		// otherwise the flag sent is always true. checkForCorrectAns runs before isCorrect is
		// read, since Java evaluates arguments left to right.
		if (PreferenceHelper.INTERACTION_TYPE_ID == 2) {
			addToSubmitInteractionData.addToSubmitInteractionData(
					checkForCorrectAns(), isCorrect);
		} else {
			if (questionDTO.isMandatory()) {
				addToSubmitInteractionData.addToSubmitInteractionData(
						getSubmittedAns(), true);

			} else {
				addToSubmitInteractionData.addToSubmitInteractionData(
						getSubmittedAns(), true);
			}
		}

	}

	private ArrayList<InteractionSubmitData> getSubmittedAns() {
		ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<InteractionSubmitData>();

		// With a blank label the returned list is empty, and that empty list still reaches the
		// activity.
		if (tvAnswer.getText().toString().trim().length() > 0) {

			InteractionSubmitData submitData = new InteractionSubmitData();
			submitData.setAnswerID(selectedAnsId);
			submitData.setValue(tvAnswer.getText().toString().trim());
			submitData.setSectionID(sectionId);
			submitData.setQuestionID(questionDTO.getId());
			submitData.setType(questionDTO.getType());
			submitData.setArlstAnswers(questionDTO.getArlstAnswers());
			submitData.setQuestion(questionDTO.getQuestion());

			// Correctness is looked up again from itemSelected. isCorrect is only raised to true
			// here, so a false left by a dialog pick stays false. The answer text goes into a new
			// list on the record either way.
			if (questionDTO.getArlstAnswers().get(itemSelected).isCorrect()) {
				isCorrect = true;
				submitData.setCorrectAnswer(true);
				if (submitData.getAnswers() == null)
					submitData.setAnswers(new ArrayList<String>());
				submitData.getAnswers().add(
						questionDTO.getArlstAnswers().get(itemSelected)
								.getAnswer());
			} else {
				submitData.setCorrectAnswer(false);
				if (submitData.getAnswers() == null)
					submitData.setAnswers(new ArrayList<String>());
				submitData.getAnswers().add(
						questionDTO.getArlstAnswers().get(itemSelected)
								.getAnswer());
			}

			arlstSubmitData.add(submitData);
		}

		return arlstSubmitData;
	}

	/**
	 * Builds the same single record as getSubmittedAns and is used for interaction type id 2,
	 * where its update of isCorrect feeds the flag read right after it.
	 */
	private ArrayList<InteractionSubmitData> checkForCorrectAns() {
		ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<InteractionSubmitData>();
		if (tvAnswer.getText().toString().trim().length() > 0) {
			InteractionSubmitData submitData = new InteractionSubmitData();
			submitData.setAnswerID(selectedAnsId);
			submitData.setValue(tvAnswer.getText().toString().trim());
			submitData.setSectionID(sectionId);
			submitData.setQuestionID(questionDTO.getId());
			submitData.setType(questionDTO.getType());
			submitData.setArlstAnswers(questionDTO.getArlstAnswers());
			submitData.setQuestion(questionDTO.getQuestion());

			if (questionDTO.getArlstAnswers().get(itemSelected).isCorrect()) {
				isCorrect = true;
				submitData.setCorrectAnswer(true);
				if (submitData.getAnswers() == null)
					submitData.setAnswers(new ArrayList<String>());
				submitData.getAnswers().add(
						questionDTO.getArlstAnswers().get(itemSelected)
								.getAnswer());
			} else {
				submitData.setCorrectAnswer(false);
				if (submitData.getAnswers() == null)
					submitData.setAnswers(new ArrayList<String>());
				submitData.getAnswers().add(
						questionDTO.getArlstAnswers().get(itemSelected)
								.getAnswer());
			}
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
