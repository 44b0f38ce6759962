/*
 * Feeds a list with one row per submitted answer, showing the question text, a "Q.n" label
 * numbered from 1, and an answer that is already styled. It takes two parallel lists. The submit
 * data sets the row count and whether each answer was correct, while the span list is read at the
 * same position, so it needs at least as many entries. Rows are recycled through a holder kept in
 * the view's tag. Each bind resets the typefaces, the texts and the label background, so nothing
 * carries over from a recycled row.
 */
package com.cybenex.interactions.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionSubmitData;

import java.util.ArrayList;

/**
 * <p>
 * Survey Result Screen Adapter
 */
public class ResultScreenAdapter extends BaseAdapter {

    private Context context;
    private int resource;
    private ArrayList<InteractionSubmitData> interactionSubmitData;
    /**
     * Read by row position in getView, so a list shorter than interactionSubmitData throws
     * IndexOutOfBoundsException once a later row is bound.
     */
    private ArrayList<SpannableStringBuilder> arlstSpanAns;
    private Typeface tfQuestion;
    private Typeface tfAns;
    private Typeface tfQueNumber;

    public ResultScreenAdapter(Context context, int rowLayoutResId, ArrayList<InteractionSubmitData> interactionSubmitDataList,
                               ArrayList<SpannableStringBuilder> arlstSpan) {
        this.context = context;
        interactionSubmitData = interactionSubmitDataList;
        this.arlstSpanAns = arlstSpan;
        this.resource = rowLayoutResId;
        // Fonts are loaded once here and shared by every row, instead of being loaded again on
        // each bind.
        tfQuestion = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        tfAns = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        // Loads the same light font file as tfAns, but it is applied only to the question-number
        // label.
        tfQueNumber = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
    }

    @Override
    public int getCount() {
        return interactionSubmitData.size();
    }

    @Override
    public Object getItem(int position) {
        return interactionSubmitData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row positions, so the third row has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        FormListHolder formHolder;
        // The context is cast to Activity, so the constructor must be given an Activity or the
        // first bind throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        if (resultView == null) {
            resultView = inflater.inflate(resource, parent, false);
            formHolder = new FormListHolder();

            formHolder.question = (TextView) resultView.findViewById(R.id.questionText);
            formHolder.answer = (TextView) resultView.findViewById(R.id.answerText);
            formHolder.imageView = (ImageView) resultView.findViewById(R.id.imageView);
            formHolder.tvQuetionNumber = (TextView) resultView.findViewById(R.id.tvQuetionNumber);

            resultView.setTag(formHolder);
        } else {
            formHolder = (FormListHolder) resultView.getTag();
        }

        formHolder.question.setTypeface(tfQuestion);
        formHolder.answer.setTypeface(tfAns);
        formHolder.tvQuetionNumber.setTypeface(tfQueNumber);

        formHolder.question.setText(interactionSubmitData.get(position).getQuestion());
        // Numbering is one-based: position 0 shows "Q.1" and position 4 shows "Q.5".
        formHolder.tvQuetionNumber.setText("Q." + (position + 1));
        // The span is set as SPANNABLE so its styling, built by the caller, is shown as it stands.
        formHolder.answer.setText(arlstSpanAns.get(position), TextView.BufferType.SPANNABLE);

        // Both branches set a background, so a recycled label never keeps the colour from the row
        // it showed before.
        if (interactionSubmitData.get(position).isCorrectAnswer() == true) {
            formHolder.tvQuetionNumber.setBackground(context.getResources().getDrawable(R.drawable.interaction_result_correct_gb));
        } else {
            formHolder.tvQuetionNumber.setBackground(context.getResources().getDrawable(R.drawable.interaction_result_wrong_gb));
        }

        return resultView;
    }


    /**
     * Caches the row's child views once, when the row is inflated, so recycled rows skip the
     * findViewById lookups.
     */
    static class FormListHolder {
        TextView question;
        TextView answer;
        ImageView imageView;
        TextView tvQuetionNumber;
    }

}
