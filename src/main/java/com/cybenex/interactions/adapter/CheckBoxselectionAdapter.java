/*
 * Shows answers as checkbox rows, each with an image, and tracks which answers the user has
 * ticked. The constructor maps each answer id to its list position in mAbsPos and builds the image
 * display options. itemSelected stores those positions. getView binds the text, loads the answer
 * image through Universal Image Loader, styles the row from itemSelected and attaches three
 * listeners. The whole row and the checkbox both toggle selection the same way, while the expand
 * icon opens HEImageEnlargeActivity with the image URL. Callers read the public itemSelected for
 * the chosen positions.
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import java.util.HashMap;

public class CheckBoxselectionAdapter extends ArrayAdapter<InteractionsAnswersDTO> {

    /*
     * Array list to hold selected items
     * */
    public ArrayList<Integer> itemSelected;
    int layoutResourceId;
    /**
     * Shared by every getView call. It shows a loading icon while fetching and the default icon
     * for an empty URL or a failed load. It also caches in memory and on disk and subsamples by
     * powers of two when decoding.
     */
    DisplayImageOptions options;
    private Context context;
    private ArrayList<InteractionsAnswersDTO> arlstAnswers;
    private Typeface helvetica;
    /**
     * Maps answer id to index in arlstAnswers and is filled once in the constructor. When ids
     * repeat, the later index wins and those rows share one selection entry.
     */
    private HashMap<Integer, Integer> mAbsPos;

    public CheckBoxselectionAdapter(Context mActivity, int layoutResourceId, ArrayList<InteractionsAnswersDTO> arlstAnswers) {
        super(mActivity, layoutResourceId, arlstAnswers);
        this.context = mActivity;
        this.arlstAnswers = arlstAnswers;
        this.layoutResourceId = layoutResourceId;
        helvetica = JalleRel.getHelveticaNeueMedium(context);
        itemSelected = new ArrayList<>();
        mAbsPos = new HashMap<>();
        // Example: ids [12, 5] give {12 to 0, 5 to 1}, so ticking the row for id 5 stores 1 in
        // itemSelected.
        for (int i = 0; i < arlstAnswers.size(); i++)
            mAbsPos.put(arlstAnswers.get(i).getId(), i);

        // Runs in the constructor, before any getView call, because getView uses
        // ImageLoader.getInstance() for every row.
        HEBaseActivity.initImageLoader(context);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.cybenex.R.drawable.interaction_default_icon_loading)
                .showImageForEmptyUri(com.cybenex.R.drawable.interaction_default_icon)
                .showImageOnFail(com.cybenex.R.drawable.interaction_default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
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
        // Maps back through the id; for unique ids present at construction this equals position.
        // An id missing from mAbsPos yields null, and the unboxing throws NullPointerException.
        return mAbsPos.get(arlstAnswers.get(position).getId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        ViewHolder holder = null;
        // Requires an Activity context; any other Context type fails this cast with
        // ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        if (convert == null) {
            // Views are looked up only when a row is first inflated and are cached in the row's
            // tag. Later binds of a recycled row reuse them.
            convert = inflater.inflate(com.cybenex.R.layout.he_component_radiobox, parent, false);
            holder = new ViewHolder();
            holder.tvCheckBoxAnswerText = (CheckBox) convert.findViewById(com.cybenex.R.id.tvRadioAnswerText);
            holder.ivCheckBoxAnsImage = (ImageView) convert.findViewById(com.cybenex.R.id.ivRadioAnsImage);
            holder.tvCheckBoxAnswerText.setTypeface(helvetica);
            holder.ivExpand = (ImageView) convert.findViewById(com.cybenex.R.id.ivExpand);
            holder.llMain = (LinearLayout) convert.findViewById(com.cybenex.R.id.llMain);
            holder.main = (LinearLayout) convert.findViewById(com.cybenex.R.id.main);
            convert.setTag(holder);
        } else {
            holder = (ViewHolder) convert.getTag();
        }
        final String txtAnswer = arlstAnswers.get(position).getAnswer();
        final int ansId = arlstAnswers.get(position).getId();
        holder.tvCheckBoxAnswerText.setVisibility(View.VISIBLE);
        holder.tvCheckBoxAnswerText.setText(txtAnswer);
        // Runs on every bind, so a recycled row's image view is pointed at this answer's URL. Per
        // options, a null or empty URL shows the default icon.
        ImageLoader.getInstance().displayImage(arlstAnswers.get(position).getImageUrl(),
                holder.ivCheckBoxAnsImage, options);
        final ViewHolder finalHolder = holder;
        // Both branches set every styled property, so a recycled row loses the previous answer's
        // checked state, colour and background.
        if (itemSelected.contains(mAbsPos.get(ansId))) {
            holder.tvCheckBoxAnswerText.setChecked(true);
            holder.tvCheckBoxAnswerText.setTextColor(context.getResources().getColor(com.cybenex.R.color.white));
            holder.tvCheckBoxAnswerText.setButtonDrawable(context.getResources().getDrawable(com.cybenex.R.drawable.checkbox_active));
            holder.llMain.setBackgroundDrawable(context.getResources().getDrawable(com.cybenex.R.drawable.row_active));
        } else {
            holder.tvCheckBoxAnswerText.setChecked(false);
            holder.tvCheckBoxAnswerText.setTextColor(context.getResources().getColor(com.cybenex.R.color.gray));
            holder.tvCheckBoxAnswerText.setButtonDrawable(context.getResources().getDrawable(com.cybenex.R.drawable.checkbox_inactive));
            holder.llMain.setBackgroundDrawable(context.getResources().getDrawable(com.cybenex.R.drawable.row_inactive));

        }

        // Reads the answer through the captured position when clicked. A null or empty URL does
        // nothing; otherwise the URL is passed under the extra key ExtraParamsImage.
        holder.ivExpand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (arlstAnswers.get(position).getImageUrl() != null && arlstAnswers.get(position)
                        .getImageUrl().length() > 0) {
                    Intent intent = new Intent(context, HEImageEnlargeActivity.class);
                    intent.putExtra("ExtraParamsImage", arlstAnswers.get(position).getImageUrl());
                    context.startActivity(intent);
                }
            }
        });
        // The row and the checkbox carry the same toggle, so a tap on either flips selection once.
        // Each reapplies the style itself, so no adapter refresh is needed.
        holder.main.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (itemSelected.contains(mAbsPos.get(ansId))) {
                    finalHolder.tvCheckBoxAnswerText.setChecked(false);
                    finalHolder.tvCheckBoxAnswerText.setTextColor(v.getContext().getResources().getColor(com.cybenex.R.color.gray));
                    finalHolder.tvCheckBoxAnswerText.setButtonDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.checkbox_inactive));
                    finalHolder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.row_inactive));
                    // mAbsPos.get returns an Integer, so this calls remove(Object) and drops the
                    // stored position value rather than the element at that index.
                    itemSelected.remove(mAbsPos.get(ansId));
                } else {
                    finalHolder.tvCheckBoxAnswerText.setChecked(true);
                    finalHolder.tvCheckBoxAnswerText.setTextColor(v.getContext().getResources().getColor(com.cybenex.R.color.white));
                    finalHolder.tvCheckBoxAnswerText.setButtonDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.checkbox_active));
                    finalHolder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.row_active));
                    itemSelected.add(mAbsPos.get(ansId));
                }
            }
        });
        // The checkbox handles its own taps instead of passing them to main. Without this
        // listener, a direct tap would flip only the widget and leave itemSelected and the row
        // style unchanged.
        holder.tvCheckBoxAnswerText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (itemSelected.contains(mAbsPos.get(ansId))) {
                    finalHolder.tvCheckBoxAnswerText.setChecked(false);
                    finalHolder.tvCheckBoxAnswerText.setTextColor(v.getContext().getResources().getColor(com.cybenex.R.color.gray));
                    finalHolder.tvCheckBoxAnswerText.setButtonDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.checkbox_inactive));
                    finalHolder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.row_inactive));
                    itemSelected.remove(mAbsPos.get(ansId));
                } else {
                    finalHolder.tvCheckBoxAnswerText.setChecked(true);
                    finalHolder.tvCheckBoxAnswerText.setTextColor(v.getContext().getResources().getColor(com.cybenex.R.color.white));
                    finalHolder.tvCheckBoxAnswerText.setButtonDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.checkbox_active));
                    finalHolder.llMain.setBackgroundDrawable(v.getContext().getResources().getDrawable(com.cybenex.R.drawable.row_active));
                    itemSelected.add(mAbsPos.get(ansId));
                }
            }
        });
        return convert;
    }


    /**
     * Cached on each row's tag. main receives the row tap, and llMain carries the active or
     * inactive background.
     */
    class ViewHolder {
        CheckBox tvCheckBoxAnswerText;
        ImageView ivCheckBoxAnsImage;
        ImageView ivExpand;
        LinearLayout llMain;
        LinearLayout main;
    }


}
