/*
 * Lets the user pick a date for one question and sends it to the hosting activity as that
 * question's answer. The picker opens on myear, month and day, which start at today and then
 * follow each pick. The chosen date is written into the answer view as zero-padded month-day-year
 * text. When the host calls getInteractionAnswers, that text becomes one submit record passed
 * through the callback obtained in onAttach.
 */
package com.cybenex.interactions.questionfragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;

import java.util.ArrayList;
import java.util.Calendar;

//Fragment for date questions
//View.OnClickListener is used for the onclick events like date selection and GetInteractionAnswers is used to send data to the parent activity
public class QueDateFragment extends Fragment implements View.OnClickListener, GetInteractionAnswers {

    private TextView tvAnswer;
    private ImageView ivDate;
    /**
     * The month is zero-based, matching Calendar.MONTH and the picker's monthOfYear; it is shifted
     * by one only when the text is built.
     */
    int myear, month, day;
    private Typeface helvetica;
    private View parentView;
    private InteractionsQuestionsDTO questionDTO;
    int sectionId;
    private AddToSubmitInteractionData addToSubmitInteractionData;

    //constructor of the QueDateFragment
    public QueDateFragment() {

    }

    /**
     * The question and section id also go into the arguments bundle, because onAttach reloads both
     * fields from it.
     */
    public QueDateFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        sectionId = currentSectionID;
        Bundle arguments = new Bundle();
        arguments.putParcelable("questionDTO", questionDTO);
        arguments.putInt("sectionId", currentSectionID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.he_fragment_date, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        setFont();
        // setCurrentDate runs after the views are set up, so the first dialog opens on today's
        // date.
        setCurrentDate();
    }

    //this method used to setup the views
    private void setupViews() {
        tvAnswer = (TextView) parentView.findViewById(R.id.tvAnswer);
        ivDate = (ImageView) parentView.findViewById(R.id.ivDate);
        ivDate.setOnClickListener(this);
    }

    private void setFont() {
        helvetica = JalleRel.getHelveticaNeueMedium(getActivity());
        tvAnswer.setTypeface(helvetica);
    }

    //this onclick method used for to open the Datepicker dialog to select the date.
    @Override
    public void onClick(View v) {
        if (v == ivDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(), dateSetListener, myear, month, day);
            datePickerDialog.show();
        }
    }

    //this date set listener is used to get the selected date in the datepicker
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String monthSelected = "", dateSelected = "";

            // The picker's month is zero-based, so one is added, and single digits get a leading
            // zero; month index 2 and day 7 give "03-07-" followed by the year.
            if (monthOfYear + 1 > 9) {
                monthSelected = "" + (monthOfYear + 1);
            } else {
                monthSelected = "0" + (monthOfYear + 1);
            }

            if (dayOfMonth > 9)
                dateSelected = "" + dayOfMonth;
            else
                dateSelected = "0" + dayOfMonth;

            tvAnswer.setText(monthSelected + "-" + dateSelected + "-" + year);

            // Storing the pick here is what makes the next dialog open on this date.
            myear = year;
            month = monthOfYear;
            day = dayOfMonth;
        }
    };

    private void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        myear = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    //the parent activity, which receives the submitted data
    private Context context;

    @Override
    public void getInteractionAnswers() {
        if (questionDTO.isMandatory()) {
            // Both branches pass true as the correctness flag, so a date answer carries no right
            // or wrong check.
            addToSubmitInteractionData.addToSubmitInteractionData(getSubmittedAns(), true);
        } else {
            addToSubmitInteractionData.addToSubmitInteractionData(getSubmittedAns(), true);
        }
    }

    private ArrayList<InteractionSubmitData> getSubmittedAns() {
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<InteractionSubmitData>();
        // A blank answer yields an empty list. Otherwise, the one record carries only the answer
        // id, value, section id and question id, and the first answer of the question has to
        // exist.
        if (tvAnswer.getText().toString().trim().length() > 0) {
            InteractionSubmitData submitData = new InteractionSubmitData();
            submitData.setAnswerID(questionDTO.getArlstAnswers().get(0).getId());
            submitData.setValue(tvAnswer.getText().toString().trim());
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
        this.context = getActivity();
        // The hosting activity must implement AddToSubmitInteractionData, or this cast throws
        // ClassCastException.
        addToSubmitInteractionData = (AddToSubmitInteractionData) context;
    }

}
