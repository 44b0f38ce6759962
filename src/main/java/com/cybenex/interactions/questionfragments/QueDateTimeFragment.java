package com.cybenex.interactions.questionfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;
import com.cybenex.interactions.listeners.AddToSubmitInteractionData;
import com.cybenex.interactions.listeners.GetInteractionAnswers;

import java.util.ArrayList;
import java.util.Calendar;

//Fragment for date and time questions
//View.OnClickListener is used for the onclick events, OnDateChangedListener and OnTimeChangedListener are listeners used to get the changed Date and Time in the Datetime picker dialog and
//GetInteractionAnswers is used to send data to the parent activity
public class QueDateTimeFragment extends Fragment implements View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener, GetInteractionAnswers {

    private TextView tvAnswer;
    private ImageView ivDate;
    /**
     * Holds the working date and time; month is zero-based and hour is 0 to 23 as in Calendar.
     */
    int myear, month, day, hour, minute;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button doneButton;
    private ScrollView svDateTime;
    private Typeface helvetica;
    private View parentView;
    private InteractionsQuestionsDTO questionDTO;
    int sectionId;
    private AddToSubmitInteractionData addToSubmitInteractionData;
    private Context context;

    //constructor of the QueDateTimeFragment
    public QueDateTimeFragment() {
    }

    public QueDateTimeFragment(InteractionsQuestionsDTO questionDTO, int currentSectionID) {
        this.questionDTO = questionDTO;
        sectionId = currentSectionID;
        Bundle arguments = new Bundle();
        arguments.putParcelable("questionDTO", questionDTO);
        arguments.putInt("sectionId", currentSectionID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the date layout and only changes the hint, so it needs the same tvAnswer and
        // ivDate ids.
        parentView = inflater.inflate(R.layout.he_fragment_date, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        // Runs after setupViews so the first dialog opens on the current date and time.
        setCurrentDate();
    }

    //this method used to setup the views with appropriate variables
    private void setupViews() {
        helvetica = JalleRel.getHelveticaNeueMedium(getActivity());
        tvAnswer = (TextView) parentView.findViewById(R.id.tvAnswer);
        tvAnswer.setHint(getString(R.string.choose_date_time));
        tvAnswer.setTypeface(helvetica);
        ivDate = (ImageView) parentView.findViewById(R.id.ivDate);
        ivDate.setOnClickListener(this);
    }

    private void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        myear = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    //this onclick method is used to open the Datetime dialog and getting the Date and time values from it
    @Override
    public void onClick(View v) {
        // The view is not checked, so any click routed here opens the dialog; only ivDate is
        // registered.
        final Dialog dateTimeDialog = new Dialog(getActivity());
        dateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateTimeDialog.setContentView(R.layout.he_datetime);
        svDateTime = (ScrollView) dateTimeDialog.findViewById(R.id.svDateTime);
        doneButton = (Button) dateTimeDialog.findViewById(R.id.done);
        datePicker = (DatePicker) dateTimeDialog.findViewById(R.id.datePicker);
        timePicker = (TimePicker) dateTimeDialog.findViewById(R.id.timePicker);
        // Passing this as listener makes each date change update the fields before Done is
        // pressed.
        datePicker.init(myear, month, day, QueDateTimeFragment.this);
        // The time picker is seeded with the stored hour and minute, so on reopen it matches the
        // fields, and the fields change only when the user moves it.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(QueDateTimeFragment.this);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tvAnswer.setText("");
                String monthSelected = "", dateSelected = "", hourSelected = "", minutesSelected = "";
                // Converts the zero-based month to 1 to 12 with zero padding, e.g. 0 becomes "01".
                if (month + 1 > 9) {
                    monthSelected = "" + (month + 1);
                } else {
                    monthSelected = "0" + (month + 1);
                }

                if (day > 9)
                    dateSelected = "" + day;
                else
                    dateSelected = "0" + day;

                if (hour > 9)
                    hourSelected = "" + hour;
                else
                    hourSelected = "0" + hour;

                if (minute > 9)
                    minutesSelected = "" + minute;
                else
                    minutesSelected = "0" + minute;

                // Format is MM-DD-YYYY HH:mm in 24-hour time, e.g. "03-05-2024 09:07".
                tvAnswer.setText(monthSelected + "-" + dateSelected + "-" + myear + " " + hourSelected + ":" + minutesSelected);
                // Dismissing without Done leaves the text unchanged, but date and time edits
                // already made stay in the fields.
                dateTimeDialog.dismiss();
            }
        });

        dateTimeDialog.show();
    }

    //this is timechanged listener used to get the changed time in the datetime picker dialog
    @Override
    public void onTimeChanged(TimePicker arg0, int hourOfDay, int minute) {
        // Stores the 24-hour hour, so 2 PM is saved as 14.
        hour = hourOfDay;
        this.minute = minute;
    }

    //this is ondatechanged listener used to get the changed date in the datetime picker dialog
    @Override
    public void onDateChanged(DatePicker arg0, int year,
                              int monthOfYear, int dayOfMonth) {
        myear = year;
        month = monthOfYear;
        day = dayOfMonth;
        // Posted so the scroll runs after layout, bringing the time picker and Done button into
        // view.
        svDateTime.post(new Runnable() {
            @Override
            public void run() {
                svDateTime.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    //this GetInteractionAnswers interface method is overridden to pass the submitted date and time to the parent activity
    @Override
    public void getInteractionAnswers() {
        if (questionDTO.isMandatory()) {
            // Both branches pass true, so date and time answers are never reported as incorrect.
            addToSubmitInteractionData.addToSubmitInteractionData(getSubmittedAns(), true);
        } else {
            addToSubmitInteractionData.addToSubmitInteractionData(getSubmittedAns(), true);
        }
    }

    private ArrayList<InteractionSubmitData> getSubmittedAns() {
        ArrayList<InteractionSubmitData> arlstSubmitData = new ArrayList<InteractionSubmitData>();
        // A blank answer, with no Done pressed yet, submits an empty list.
        if (tvAnswer.getText().toString().trim().length() > 0) {
            InteractionSubmitData submitData = new InteractionSubmitData();
            // Assumes the question has at least one answer entry; an empty list throws here.
            submitData.setAnswerID(questionDTO.getArlstAnswers().get(0).getId());
            submitData.setValue(tvAnswer.getText().toString().trim());
            submitData.setSectionID(sectionId);
            submitData.setQuestionID(questionDTO.getId());
            arlstSubmitData.add(submitData);
        }
        return arlstSubmitData;
    }

    //this onAttach method is used to set the context and to get addToSubmitInteractionData interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A page that the system rebuilds after a rotation or a process restore gets its
        // question back from the arguments that the constructor set.
        questionDTO = getArguments().getParcelable("questionDTO");
        sectionId = getArguments().getInt("sectionId");
        this.context = getActivity();
        // Cast fails if the hosting activity does not implement AddToSubmitInteractionData.
        addToSubmitInteractionData = (AddToSubmitInteractionData) context;
    }
}
