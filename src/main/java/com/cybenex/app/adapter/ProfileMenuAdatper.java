/*
 * Fills profile action-sheet rows from ProfileMenuData items, each with a title and an icon chosen
 * by its numeric type. Optional submenu colours come from a string map and are applied to the row,
 * the title and the icon tint. A tap on a row's title reports that item's type to the hosting
 * activity. The constructor takes that activity as the ProfileViewInteractionListener, so the host
 * must implement it.
 */
package com.cybenex.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;
import com.cybenex.app.listeners.ProfileViewInteractionListener;
import com.cybenex.app.model.ProfileMenuData;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileMenuAdatper extends RecyclerView.Adapter<ProfileMenuAdatper.MyViewHolder> {
    /**
     * Used both as the font source for holders and, by cast, as the click listener.
     */
    private Activity context;

    private ArrayList<ProfileMenuData> profileMenuArrayList;
    private ProfileViewInteractionListener profileViewInteractionListener;
    private LayoutInflater inflater;
    private HashMap<String, String> hmMenuColors;


    public ProfileMenuAdatper(Activity context, ArrayList<ProfileMenuData> profileMenuArrayList, HashMap<String, String> hmMenuColors) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.profileMenuArrayList = profileMenuArrayList;
        this.hmMenuColors = hmMenuColors;

        // The cast happens once here, so an activity that does not implement
        // ProfileViewInteractionListener throws ClassCastException when the adapter is built, not
        // on a later tap.
        profileViewInteractionListener = (ProfileViewInteractionListener) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.action_sheet_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        // Pick the row icon by menu item type
        switch (profileMenuArrayList.get(position).getType()) {
            // Types 0 to 4 map to the user, settings, refer, overlay and logout icons
            // respectively.
            case 0:
                myViewHolder.ivIcon.setImageResource(R.drawable.ic_single_user_svg);
                break;
            case 1:
                myViewHolder.ivIcon.setImageResource(R.drawable.ic_settings_svg);
                break;

            case 2:
                myViewHolder.ivIcon.setImageResource(R.drawable.ic_refer_icon);
                break;
            case 3:
                myViewHolder.ivIcon.setImageResource(R.drawable.ic_showoverlay_svg);
                break;
            case 4:
                myViewHolder.ivIcon.setImageResource(R.drawable.ic_logout_svg);
                break;
            // Any other type sets no icon, so the row keeps the layout's icon or the one left from
            // the holder's previous item.
            default:
                break;
        }
        // Visibility and gravity are reset on every bind, so a recycled holder never carries
        // another row's state for these.
        myViewHolder.ivIcon.setVisibility(View.VISIBLE);
        myViewHolder.tvUserName.setGravity(Gravity.START);

        myViewHolder.tvUserName.setText(profileMenuArrayList.get(position).getTitle());
        // Each colour applies only when the map exists and has the key; a present value must parse
        // with Color.parseColor, such as "#FFFFFF", and the background is set on both the row and
        // the title so they match.
        if (hmMenuColors != null && hmMenuColors.containsKey("submenu_background_color")) {
            myViewHolder.llRow.setBackgroundColor(Color.parseColor(hmMenuColors.get("submenu_background_color")));
            myViewHolder.tvUserName.setBackgroundColor(Color.parseColor(hmMenuColors.get("submenu_background_color")));
        }
        if (hmMenuColors != null && hmMenuColors.containsKey("submenu_foreground_color")) {
            myViewHolder.tvUserName.setTextColor(Color.parseColor(hmMenuColors.get("submenu_foreground_color")));
            // SRC_IN keeps the icon's shape from its alpha but paints it fully in the foreground
            // colour.
            myViewHolder.ivIcon.setColorFilter(Color.parseColor(hmMenuColors.get("submenu_foreground_color")), PorterDuff.Mode.SRC_IN);
        }

        // Only the title view is clickable. The listener captures the position at bind time and
        // reports the type of the item at that position.
        myViewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileViewInteractionListener.onProfileItemViewClick(profileMenuArrayList.get(position).getType());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, which is read without a null
        // check.
        return profileMenuArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvUserName;

        ImageView ivIcon;

        LinearLayout llRow;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up by the tvMenu id, and the font is set once per holder
            // here.
            tvUserName = (TextView) itemView.findViewById(R.id.tvMenu);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            tvUserName.setTypeface(HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf"));
            llRow = (LinearLayout) itemView.findViewById(R.id.llRow);
        }
    }
}
