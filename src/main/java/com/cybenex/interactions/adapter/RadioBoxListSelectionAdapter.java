/*
 * Shows answers as radio rows where at most one is selected, held in itemSelected as an index, or
 * -1 for none. getView draws each row's checked state, text colour and background from
 * itemSelected, so a recycled row shows the right state. A tap on the radio button toggles the
 * selection and calls notifyDataSetChanged, so the row selected before it is redrawn unchecked.
 */
package com.cybenex.interactions.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.cybenex.R;
import com.cybenex.interactions.jsonmodels.InteractionsAnswersDTO;

import java.util.ArrayList;

public class RadioBoxListSelectionAdapter extends BaseAdapter {

    /**
     * Public so callers can read the chosen index into arlstAnswers after the user picks; -1 means
     * nothing is chosen.
     */
    public int itemSelected = -1;
    private Context context;
    private ArrayList<InteractionsAnswersDTO> arlstAnswers;

    public RadioBoxListSelectionAdapter(Context mActivity, ArrayList<InteractionsAnswersDTO> arlstAnswers) {
        this.context = mActivity;
        this.arlstAnswers = arlstAnswers;

        itemSelected = -1;
    }

    public int getCount() {
        return arlstAnswers.size();
    }

    public Object getItem(int pos) {
        return arlstAnswers.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    class ViewHolder {
        LinearLayout llMain;
        RadioButton rbAnswer;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater vi = ((Activity) context).getLayoutInflater();
        final ViewHolder holder;
        // A null convertView means a new row is inflated and its views are cached in a tag;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            v = vi.inflate(R.layout.he_component_radiobox_list, parent, false);
            holder = new ViewHolder();

            holder.llMain = (LinearLayout) v.findViewById(R.id.llMain);
            holder.rbAnswer = (RadioButton) v.findViewById(R.id.rbAnswer);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // State is set on every call, because a reused row still shows whatever it had for its
        // previous position.
        if (itemSelected == position) {
            holder.rbAnswer.setChecked(true);
            holder.rbAnswer.setTextColor(context.getResources().getColor(R.color.white));
            holder.llMain.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cb_row_active));
        } else {
            holder.rbAnswer.setChecked(false);
            holder.rbAnswer.setTextColor(context.getResources().getColor(R.color.black));
            holder.llMain.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cb_row_inactive));
        }


        // notifyDataSetChanged only schedules a redraw that runs after this handler, so the redraw
        // sees the new itemSelected. For example, with 2 selected, tapping 2 sets -1, while
        // tapping 4 sets 4 and row 2 is redrawn unchecked. The direct view changes give the tapped
        // row its look at once.
        holder.rbAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                if (itemSelected == position) {
                    itemSelected = -1;
                    holder.rbAnswer.setChecked(false);
                    holder.rbAnswer.setTextColor(v.getContext().getResources().getColor(R.color.black));
                    holder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.cb_row_inactive));

                } else {
                    itemSelected = position;
                    holder.rbAnswer.setChecked(true);
                    holder.rbAnswer.setTextColor(v.getContext().getResources().getColor(R.color.white));
                    holder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.cb_row_active));
                }
            }
        });

        // The answer text is set on every bind, so a reused row never keeps another answer's
        // label.
        holder.rbAnswer.setText(arlstAnswers.get(position).getAnswer());


        return v;
    }


}
