/*
 * Shows one question as a single text field whose hint and keyboard depend on the question type,
 * and reports what was typed to the host activity on request. onAttach restores the question and
 * section from the arguments and takes the activity as the receiver. onActivityCreated then sets
 * up the field. getInteractionAnswers builds at most one submit record from the trimmed text,
 * checks it as an e-mail or mobile number for those types, and sends it with a correctness flag.
 */
package com.cybenex.interactions.questionfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;

import java.util.ArrayList;

public class QueEmailFragment extends Fragment implements GetInteractionAnswers {

	private Context context;
	private View parentView;
	private Typeface helvetica;
	private EditText etEmail;
	/**
	 * Result of the last check in getSubmittedAns, read by getInteractionAnswers for every type
	 * except 1.
	 */
	private boolean isAnsCorrect = false;
	private InteractionsQuestionsDTO questionDTO;
	private AddToSubmitInteractionData addToSubmitInteractionData;
	private int sectionId;

	public QueEmailFragment() {
	}

	/**
	 * The question and section are kept in fields and in the arguments, which a fragment that the
	 * system recreates through the empty constructor gets back in onAttach.
	 */
	@SuppressLint("ValidFragment")
	public QueEmailFragment(InteractionsQuestionsDTO questionDTO,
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

		parentView = inflater.inflate(R.layout.he_fragment_email, container,
				false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpViews();
	}

	private void setUpViews() {
		helvetica = JalleRel.getHelveticaNeueMedium(getActivity());
		etEmail = (EditText) parentView.findViewById(R.id.etEmail);
		// The single field serves all types; the branch below needs questionDTO, which onAttach
		// has restored before onActivityCreated runs.
		etEmail.setTypeface(helvetica);

		// question types: 1, 32, 33 text; 6, 30 e-mail; 28, 29 name; 31 phone
		if (questionDTO.getType() == 1
				|| questionDTO.getType() == 32
				|| questionDTO.getType() == 33) {
			etEmail.setHint(getString(R.string.hint_enter_text));
			etEmail.setInputType(InputType.TYPE_CLASS_TEXT);

		} else if (questionDTO.getType() == 6
				|| questionDTO.getType() == 30) {
			etEmail.setHint(getString(R.string.hint_email));
			etEmail.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		} else if (questionDTO.getType() == 28
				|| questionDTO.getType() == 29) {
			etEmail.setHint(getString(R.string.hint_enter_name));
			etEmail.setInputType(InputType.TYPE_CLASS_TEXT);

		} else if (questionDTO.getType() == 31) {
			etEmail.setHint(getString(R.string.hint_phone_number));
			etEmail.setInputType(InputType.TYPE_CLASS_PHONE);

		} else {
			// Any type not listed above falls back to the plain text hint and keyboard.
			etEmail.setHint(getString(R.string.hint_enter_text));
			etEmail.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		etEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	public void getInteractionAnswers() {
		// Type 1 is always sent as correct. getSubmittedAns runs first, as Java evaluates
		// arguments left to right, so isAnsCorrect already reflects the current text; with blank
		// text it keeps its last value, which is false before any check.
		if (questionDTO.getType() == 1) {
			addToSubmitInteractionData.addToSubmitInteractionData(
					getSubmittedAns(), true);
		} else {
			addToSubmitInteractionData.addToSubmitInteractionData(
					getSubmittedAns(), isAnsCorrect);
		}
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

	/**
	 * Getting the answer entered as string and stored in submitted data
	 * 
	 * @return data
	 */
	private ArrayList<InteractionSubmitData> getSubmittedAns() {
		ArrayList<InteractionSubmitData> arlstAnsweredData = new ArrayList<InteractionSubmitData>();
		// Each branch needs a non-blank trimmed value and at least one entry in the answer list,
		// whose first id becomes the answer id; blank text returns an empty list and leaves the
		// keyboard open.
		if (questionDTO.getType() == 6
				|| questionDTO.getType() == 30) {
			if (etEmail.getText().toString().trim().length() > 0) {
				Utilities.hideSoftKeyboard(getActivity());

				InteractionSubmitData submitData = new InteractionSubmitData();
				submitData.setAnswerID(questionDTO.getArlstAnswers().get(0)
						.getId());
				submitData.setValue(etEmail.getText().toString().trim());
				submitData.setSectionID(sectionId);
				submitData.setQuestionID(questionDTO.getId());
				submitData.setQuestion(questionDTO.getQuestion());
				arlstAnsweredData.add(submitData);
				// The record is added before validation, so an address that fails the check is
				// still sent, only with isAnsCorrect false.
				if (PreferenceHelper.emailValidator(etEmail.getText()
						.toString().trim())) {
					isAnsCorrect = true;
				} else {
					isAnsCorrect = false;
				}
			}
		} else if (questionDTO.getType() == 31) {
			if (etEmail.getText().toString().trim().length() > 0) {
				Utilities.hideSoftKeyboard(getActivity());

				// Unlike the e-mail branch, the phone record carries no question text.
				InteractionSubmitData submitData = new InteractionSubmitData();
				submitData.setAnswerID(questionDTO.getArlstAnswers().get(0)
						.getId());
				submitData.setValue(etEmail.getText().toString().trim());
				submitData.setSectionID(sectionId);
				submitData.setQuestionID(questionDTO.getId());
				arlstAnsweredData.add(submitData);
				// As with e-mail, the number is sent whether or not isValidMobile accepts it; only
				// the flag differs.
				if (Utilities.isValidMobile(etEmail.getText().toString().trim())) {
					isAnsCorrect = true;
				} else {
					isAnsCorrect = false;
				}
			}
		} else {
			// Types 28, 29, 32, 33 and others accept any non-empty text as correct.
			if (etEmail.getText().toString().trim().length() > 0) {
				Utilities.hideSoftKeyboard(getActivity());
				InteractionSubmitData submitData = new InteractionSubmitData();
				submitData.setAnswerID(questionDTO.getArlstAnswers().get(0)
						.getId());
				submitData.setValue(etEmail.getText().toString().trim());
				submitData.setSectionID(sectionId);
				submitData.setQuestionID(questionDTO.getId());
				arlstAnsweredData.add(submitData);
				isAnsCorrect = true;
			}
		}

		return arlstAnsweredData;
	}
}
