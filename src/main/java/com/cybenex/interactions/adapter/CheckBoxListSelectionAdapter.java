/*
 * Shows a list of text-only answers as checkboxes and tracks which ones the user has ticked. The
 * constructor maps each answer id to its list position in mAbsPos. itemSelected then stores those
 * positions, not the ids, and both getView and the click listener read and write it. Every bind
 * restyles the row from itemSelected and attaches a new listener for that row's id, so a recycled
 * row takes on the current answer's look and handler. Callers read the public itemSelected to get
 * the chosen positions.
 */
package com.cybenex.interactions.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionsAnswersDTO;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckBoxListSelectionAdapter extends ArrayAdapter<InteractionsAnswersDTO> {


    private Context context;
    private ArrayList<InteractionsAnswersDTO> arlstAnswers;
    private Typeface helvetica;
    /*
     * Array list to hold selected items
     * */
    public ArrayList<Integer> itemSelected;
    int layoutResourceId;
    /**
     * Maps each answer id to its index in arlstAnswers. If two answers share an id, the later
     * index wins, so both rows then share one selection entry.
     */
    private HashMap<Integer, Integer> mAbsPos;

    public CheckBoxListSelectionAdapter(Context mActivity, int layoutResourceId, ArrayList<InteractionsAnswersDTO> arlstAnswers) {
        super(mActivity, layoutResourceId, arlstAnswers);
        this.context = mActivity;
        this.arlstAnswers = arlstAnswers;
        this.layoutResourceId = layoutResourceId;
        helvetica = JalleRel.getHelveticaNeueMedium(context);
        itemSelected = new ArrayList<>();
        mAbsPos = new HashMap<>();
        // Example: ids [7, 3, 9] give {7 to 0, 3 to 1, 9 to 2}. The map is built once here, so
        // answers added to the list later have no entry.
        for (int i = 0; i < arlstAnswers.size(); i++)
            mAbsPos.put(arlstAnswers.get(i).getId(), i);
    }

    @Override
    public int getCount() {
        return arlstAnswers.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Returns the answer's position by way of its id; for unique ids present at construction
        // this equals position. An id missing from mAbsPos yields null, and unboxing it to long
        // throws NullPointerException.
        return mAbsPos.get(arlstAnswers.get(position).getId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        ViewHolder holder = null;
        // The cast requires the adapter to be built with an Activity; any other Context throws
        // ClassCastException here.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        if (convert == null) {
            convert = inflater.inflate(R.layout.he_component_checkbox_list, parent, false);
            holder = new ViewHolder();
            holder.llMain = (LinearLayout) convert.findViewById(R.id.llMain);
            holder.cbAnswer = (CheckBox) convert.findViewById(R.id.cbAnswer);
            holder.cbAnswer.setTypeface(helvetica);
            convert.setTag(holder);

        } else {
            holder = (ViewHolder) convert.getTag();
        }
        final String txtAnswer = arlstAnswers.get(position).getAnswer();
        final int ansId = arlstAnswers.get(position).getId();
        final ViewHolder finalHolder = holder;
        // Both branches set the checked state, text colour, button drawable and background, so a
        // recycled row shows this answer's state rather than the previous one's.
        if (itemSelected.contains(mAbsPos.get(ansId))) {
            holder.cbAnswer.setChecked(true);
            holder.cbAnswer.setTextColor(context.getResources().getColor(com.cybenex.R.color.white));
            holder.cbAnswer.setButtonDrawable(context.getResources().getDrawable(com.cybenex.R.drawable.checkbox_active));
            holder.llMain.setBackgroundDrawable(context.getResources().getDrawable(com.cybenex.R.drawable.cb_row_active));
        } else {
            holder.cbAnswer.setChecked(false);
            holder.cbAnswer.setTextColor(context.getResources().getColor(com.cybenex.R.color.black));
            holder.cbAnswer.setButtonDrawable(context.getResources().getDrawable(com.cybenex.R.drawable.checkbox_inactive));
            holder.llMain.setBackgroundDrawable(context.getResources().getDrawable(com.cybenex.R.drawable.cb_row_inactive));
        }
        holder.cbAnswer.setOnClickListener(new View.OnClickListener() {

            // Toggles membership in itemSelected and restyles the row in place, so no data-set
            // change notification is needed to redraw it.
            public void onClick(View v) {
                if (itemSelected.contains(mAbsPos.get(ansId))) {
                    finalHolder.cbAnswer.setChecked(false);
                    finalHolder.cbAnswer.setTextColor(v.getContext().getResources().getColor(com.cybenex.R.color.black));
                    finalHolder.cbAnswer.setButtonDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.checkbox_inactive));
                    finalHolder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.cb_row_inactive));
                    // The argument is an Integer object, so List.remove(Object) runs and removes
                    // the value (for example, position 1), not the element stored at index 1.
                    itemSelected.remove(mAbsPos.get(ansId));
                } else {
                    finalHolder.cbAnswer.setChecked(true);
                    finalHolder.cbAnswer.setTextColor(v.getContext().getResources().getColor(com.cybenex.R.color.white));
                    finalHolder.cbAnswer.setButtonDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.checkbox_active));
                    finalHolder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.cb_row_active));
                    itemSelected.add(mAbsPos.get(ansId));
                }
            }
        });
        holder.cbAnswer.setText(txtAnswer);

        return convert;
    }

    class ViewHolder {
        CheckBox cbAnswer;
        LinearLayout llMain;
    }

}
