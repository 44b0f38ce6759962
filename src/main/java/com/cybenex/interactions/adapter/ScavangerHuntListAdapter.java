/*
 * Binds a list of scavenger-hunt questions to rows inflated from a fixed scavenger row layout.
 * Each row shows the question, with a leading asterisk when it is mandatory, and its hint in
 * parentheses. The constructor also builds a map from each question id to its list position. Rows
 * are recycled through a ViewHolder kept in the view's tag, and the shared Helvetica typeface is
 * applied only when a row is first inflated.
 */
package com.cybenex.interactions.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionsQuestionsDTO;

import java.util.ArrayList;
import java.util.HashMap;

public class ScavangerHuntListAdapter extends BaseAdapter {

    int layoutResourceId;
    private Context context;
    private ArrayList<InteractionsQuestionsDTO> arlstQuestions;
    private Typeface helvetica;
    /**
     * Filled in the constructor from question id to list index. With duplicate ids the last one
     * wins: ids 7, 9, 7 leave 7 mapped to 2.
     */
    private HashMap<Integer, Integer> mAbsPos;

    public ScavangerHuntListAdapter(Context mActivity,
                                    int layoutResourceId,
                                    ArrayList<InteractionsQuestionsDTO> questions) {
        this.context = mActivity;
        this.arlstQuestions = questions;
        this.layoutResourceId = layoutResourceId;

        // Loaded once and reused for every row.
        helvetica = JalleRel.getHelveticaNeueMedium(context);
        mAbsPos = new HashMap<>();
        for (int i = 0; i < questions.size(); i++) {
            mAbsPos.put(questions.get(i).getId(), i);
        }
    }

    public int getCount() {
        return arlstQuestions.size();
    }

    public Object getItem(int position) {
        return arlstQuestions.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder;
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        if (row == null) {
            row = inflater.inflate(R.layout.he_scavenger_row, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.llMain = (LinearLayout) row.findViewById(R.id.llMain);
            viewHolder.cbAnswer = (TextView) row.findViewById(R.id.cbAnswer);
            viewHolder.hintAnswer = (TextView) row.findViewById(R.id.hintAnswer);

            // The typeface is set only on new rows, because a recycled view keeps the font it was
            // given and every row uses the same one.
            viewHolder.cbAnswer.setTypeface(helvetica);
            viewHolder.hintAnswer.setTypeface(helvetica);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        String txtQuestion = arlstQuestions.get(position).getQuestion();
        String txtHint = arlstQuestions.get(position).getHint();

        // A mandatory question "Find a tree" is shown as "*Find a tree". Both branches set the
        // text, so a recycled row never keeps an old asterisk.
        if (arlstQuestions.get(position).isMandatory()) {
            viewHolder.cbAnswer.setText("*" + txtQuestion);
        } else {
            viewHolder.cbAnswer.setText(txtQuestion);
        }

        // The hint is set when non-empty and cleared otherwise, so a recycled row does not
        // show the previous row's hint.
        if (txtHint != null && !txtHint.equals("")) {
            // A hint "look up" is shown as "(look up)".
            viewHolder.hintAnswer.setText("(" + txtHint + ")");
        } else {
            viewHolder.hintAnswer.setText("");
        }

        return row;
    }


    class ViewHolder {
        LinearLayout llMain;
        TextView cbAnswer;
        TextView hintAnswer;
    }
}
