/*
 * Shows answers as single-select radio rows with an image for each answer, loaded through
 * ImageLoader, and an expand icon that opens the image full screen. itemSelected holds the chosen
 * index, or -1 for none; getView draws each row from it, and the row container and the radio
 * button both toggle it. Each toggle calls notifyDataSetChanged, so the row selected before it is
 * redrawn unchecked.
 */
package com.cybenex.interactions.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.common.activities.HEImageEnlargeActivity;
import com.cybenex.interactions.jsonmodels.InteractionsAnswersDTO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class RadioBoxSelectionAdapter extends BaseAdapter {

    /**
     * Public so callers can read the chosen answer's index into arlstAnswers; -1 means none is
     * chosen.
     */
    public int itemSelected = -1;
    DisplayImageOptions options;
    private Context context;
    private ArrayList<InteractionsAnswersDTO> arlstAnswers;
    private Typeface helvetica;

    public RadioBoxSelectionAdapter(Context mActivity, ArrayList<InteractionsAnswersDTO> arlstAnswers) {
        this.context = mActivity;
        this.arlstAnswers = arlstAnswers;
        this.helvetica = JalleRel.getHelveticaNeueMedium(context);
        itemSelected = -1;
        // Must come before getView, which calls ImageLoader.getInstance() for each row's image.
        HEBaseActivity.initImageLoader(context);
        // Same placeholder, caching and downsampling as elsewhere, but SimpleBitmapDisplayer draws
        // the image without rounding.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_default_icon_loading).showImageForEmptyUri(R.drawable.interaction_default_icon).showImageOnFail(R.drawable.interaction_default_icon)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                .build();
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
        RadioButton tvRadioAnswerText;
        LinearLayout llMain, main;
        ImageView ivRadioAnsImage;
        ImageView ivExpand;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The context must be an Activity, or this cast throws ClassCastException; startActivity
        // below also runs on it.
        LayoutInflater vi = ((Activity) context).getLayoutInflater();
        final ViewHolder holder;
        if (convertView == null) {
            v = vi.inflate(R.layout.he_component_radiobox, parent, false);
            holder = new ViewHolder();
            holder.tvRadioAnswerText = (RadioButton) v.findViewById(R.id.rbAnswer);
            holder.ivRadioAnsImage = (ImageView) v.findViewById(R.id.ivRadioAnsImage);
            holder.ivExpand = (ImageView) v.findViewById(R.id.ivExpand);
            holder.llMain = (LinearLayout) v.findViewById(R.id.llMain);
            holder.main = (LinearLayout) v.findViewById(R.id.main);


            // The typeface does not change from row to row, so it is set once when the row is
            // inflated and not on each reuse.
            holder.tvRadioAnswerText.setTypeface(helvetica);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }


        // Every row, a recycled one included, gets its own answer's image.
        ImageLoader.getInstance().displayImage(arlstAnswers.get(position).getImageUrl(), holder.ivRadioAnsImage, options);

        holder.tvRadioAnswerText.setVisibility(View.VISIBLE);

        holder.tvRadioAnswerText.setText(arlstAnswers.get(position).getAnswer());
        // Screen readers hear the image_for string followed by the answer text.
        holder.ivRadioAnsImage.setContentDescription(context.getString(R.string.image_for) + arlstAnswers.get(position).getAnswer());


        // Selection state is reapplied on each call so a reused row does not keep the look it had
        // for its previous position.
        if (itemSelected == position) {
            holder.tvRadioAnswerText.setChecked(true);
            holder.tvRadioAnswerText.setTextColor(context.getResources().getColor(R.color.white));
            holder.llMain.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_active));
        } else {
            holder.tvRadioAnswerText.setChecked(false);
            holder.tvRadioAnswerText.setTextColor(context.getResources().getColor(R.color.black));
            holder.llMain.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_inactive));
        }

        // The enlarge screen opens only for a non-null, non-empty URL, passed under the key
        // ExtraParamsImage; a tap on an answer with no image does nothing.
        holder.ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arlstAnswers.get(position).getImageUrl() != null && arlstAnswers.get(position).getImageUrl().length() > 0) {
                    Intent intent = new Intent(context, HEImageEnlargeActivity.class);
                    intent.putExtra("ExtraParamsImage", arlstAnswers.get(position).getImageUrl());
                    context.startActivity(intent);
                }

            }
        });

        // A tap anywhere on the row toggles the selection. For example, with 3 selected, tapping 3
        // clears it to -1 and tapping 1 moves it to 1. notifyDataSetChanged schedules a redraw
        // that runs after this handler, so it reads the new value.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                if (itemSelected == position) {
                    itemSelected = -1;
                    holder.tvRadioAnswerText.setChecked(false);
                    holder.tvRadioAnswerText.setTextColor(v.getContext().getResources().getColor(R.color.black));
                    holder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.row_inactive));

                } else {
                    itemSelected = position;
                    holder.tvRadioAnswerText.setChecked(true);
                    holder.tvRadioAnswerText.setTextColor(v.getContext().getResources().getColor(R.color.white));
                    holder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.row_active));
                }
            }
        });

        // The radio button repeats the row's toggle, so the result is the same whichever of the
        // two is tapped.
        holder.tvRadioAnswerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                if (itemSelected == position) {
                    itemSelected = -1;
                    holder.tvRadioAnswerText.setChecked(false);
                    holder.tvRadioAnswerText.setTextColor(v.getContext().getResources().getColor(R.color.black));
                    holder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.row_inactive));

                } else {
                    itemSelected = position;
                    holder.tvRadioAnswerText.setChecked(true);
                    holder.tvRadioAnswerText.setTextColor(v.getContext().getResources().getColor(R.color.white));
                    holder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.row_active));
                }
            }
        });
        return v;
    }
}
