/*
 * Binds a list of unlocked-badge records to list rows, showing each badge's image and title. The
 * constructor fixes the row layout, the backing list and one shared set of image options. getView
 * inflates a row only when no recycled view is offered, and keeps the row's two child views in a
 * holder stored in its tag, so recycled rows skip the lookups. Images load through the shared
 * ImageLoader singleton.
 */
package com.cybenex.badges.adapters;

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

import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.badges.jsonmodels.UnlockedBadgesData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class UnlockedBadgesAdapter extends BaseAdapter
{
    private int resource;
    private Context context;
    private Typeface helvitica;
    /**
     * Kept by reference, not copied, so later changes to the caller's list appear once the adapter
     * is told its data changed.
     */
    private ArrayList<UnlockedBadgesData> badgesData;
    private DisplayImageOptions options;

    public UnlockedBadgesAdapter(Context context,  int resource, ArrayList<UnlockedBadgesData> badgesData )
    {
        this.context = context;
        this.resource = resource;
        this.badgesData = badgesData;
        this.helvitica = JalleRel.getHelveticaNeueMedium(context);

        // A placeholder shows while loading, and a fallback shows for an empty URI or a failed
        // load. Images are cached in memory and on disk, decoded at a power-of-two subsample (a
        // half, a quarter and so on), and drawn with corners rounded by 20 pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.reward_default2)
                .showImageForEmptyUri(R.drawable.defaultreward_popup)
                .showImageOnFail(R.drawable.defaultreward_popup)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    public int getCount() {
        return badgesData.size();
    }


    public Object getItem(int i) {
        return badgesData.get(i);
    }


    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }


    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        FormListHolder holder;
        View row = convertView;
        // The cast requires the context given to the constructor to be an Activity; any other
        // Context throws ClassCastException here.
        final LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        if (row == null)
        {
            row = inflater.inflate(resource, viewGroup, false);

            holder = new FormListHolder();

            holder.badgesImage = (ImageView) row.findViewById(R.id.ivUnlockedBadges);
            holder.badgesTitle = (TextView) row.findViewById(R.id.tvBadgesTitle);

            row.setTag(holder);
        }
        else
        {
            holder = (FormListHolder) row.getTag();

        }

        // Both row contents are set on every call, including for recycled rows, so a reused view
        // never keeps the previous item's image or title.
        ImageLoader.getInstance().displayImage(badgesData.get(position).getImage(), holder.badgesImage, options);

        holder.badgesTitle.setText(badgesData.get(position).getTitle());

        return row;

    }

    static class FormListHolder
    {
        ImageView badgesImage;
        TextView badgesTitle;
    }
}
