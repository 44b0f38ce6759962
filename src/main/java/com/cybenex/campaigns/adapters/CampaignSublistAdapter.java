/*
 * Fills a list view with one row per campaign sub-list entry. Each row shows the entry's title and
 * its image, loaded through the shared ImageLoader, and shows the description only when the
 * campaign type is 0. The campaign type given to the constructor is fixed for the adapter's whole
 * life and decides both the placeholder images and whether descriptions appear. Rows are recycled
 * through a holder stored in each row's tag, so getView must set every per-row view state on each
 * call.
 */
package com.cybenex.campaigns.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.network.jsonmodels.CampaignSubList;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class CampaignSublistAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because getView casts it to get the layout inflater; any other Context
     * fails with a ClassCastException on the first row.
     */
    private Context context;
    /**
     * Only the reference is stored; getCount, getItem and getView read this same list on every
     * call.
     */
    ArrayList<CampaignSubList> arrayList;
    private Typeface helvitica;
    private int campaignType;
    private DisplayImageOptions options;

    public CampaignSublistAdapter(Context context, ArrayList<CampaignSubList> arrayList, int campaignType) {
        this.context = context;
        this.arrayList = arrayList;
        this.campaignType = campaignType;
        // Called once per adapter, before getView makes any ImageLoader.getInstance() call.
        HEBaseActivity.initImageLoader(context);
        helvitica = JalleRel.getHelveticaNeueMedium(context);

        // placeholder images depend on the campaign type
        if (campaignType == 1) {
            // Type 1 uses a separate loading drawable and shares one drawable for empty and failed
            // loads. All three branches share the same caching, power-of-two sampling and
            // ARGB_8888 settings and differ only in placeholders.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.interaction_default_icon_loading)
                    .showImageForEmptyUri(R.drawable.interaction_default_icon)
                    .showImageOnFail(R.drawable.interaction_default_icon)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();

        } else if (campaignType == 3) {
            // Type 3 uses content_placeholder for loading, empty URI and failure alike.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.content_placeholder)
                    .showImageForEmptyUri(R.drawable.content_placeholder)
                    .showImageOnFail(R.drawable.content_placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        } else {
            // Every other type, including 0 whose rows show descriptions, uses defaultreward_popup
            // for all three placeholder cases.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.defaultreward_popup)
                    .showImageForEmptyUri(R.drawable.defaultreward_popup)
                    .showImageOnFail(R.drawable.defaultreward_popup)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        View row = view;
        CampaignSublistHolder holder;
        final LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // A null view means there is no row to recycle. The code inflates one, looks up its child
        // views once and stores them in a holder tag so later reuse skips findViewById. Typefaces
        // are set only here because a recycled row keeps them.
        if(row == null)
        {
            row = inflater.inflate(R.layout.he_component_campaign_sublist, viewGroup, false);
            holder = new CampaignSublistHolder();
            holder.tvTitle = (TextView) row.findViewById(R.id.textTitle);
            holder.ivIcon = (ImageView) row.findViewById(R.id.ivIcon);
            holder.tvDesc = (TextView) row.findViewById(R.id.textDescription);
            holder.tvDesc.setTypeface(helvitica);
            holder.tvTitle.setTypeface(helvitica);
            row.setTag(holder);
        }
        else
        {
            holder = (CampaignSublistHolder) row.getTag();
        }

        // campaignType never changes, so every row takes the same branch. Setting GONE explicitly
        // hides the description whatever the layout's default visibility is.
        if (campaignType == 0){

            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(arrayList.get(i).getDesc());
        } else {

            holder.tvDesc.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(arrayList.get(i).getTitle());

        // Uses the type-specific options, so a null or empty image URL shows that type's empty-URI
        // placeholder instead of leaving the icon blank.
        ImageLoader.getInstance().displayImage(arrayList.get(i).getImgUrl(), holder.ivIcon, options);

        return row;
    }

    /**
     * Caches a row's child views; one instance lives in each inflated row's tag.
     */
    static class CampaignSublistHolder
    {
        ImageView ivIcon;
        TextView tvTitle,tvDesc;
    }


}
