/*
 * Shows a ranked list of users in a RecyclerView, where a null entry in the list is drawn as an
 * animated loading row. Each non-null entry shows a name built from whichever of first and last
 * name are non-blank, an avatar, a rank number with its colour and background, and a tap target
 * that opens the user's profile. Both view creation and binding catch every exception and only
 * print its stack trace.
 */
package com.cybenex.interactions.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.JalleRel;
import com.cybenex.R;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;

public class InteractionLeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference; a null at any position is shown as the loading row rather than a user.
     */
    ArrayList<HEUserData> arlstLeaders;
    private Typeface helvitica;

    public InteractionLeaderboardAdapter(Context context, ArrayList<HEUserData> arlstLeaders) {
        this.context = context;
        this.arlstLeaders = arlstLeaders;
        helvitica = JalleRel.getHelveticaNeueMedium(context);

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to type -1, the loading row. Every other entry uses its own position
        // as its type, so each user row reaches the default case and a holder is only reused for
        // the same position.
        return arlstLeaders.get(position) == null ? -1 : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Stays null if inflation or holder construction throws, because the catch below only
        // logs.
        RecyclerView.ViewHolder viewHolder=null;
        View v1 = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        try {

            switch (viewType) {
                case -1:
                    v1 = inflater.inflate(R.layout.progress_item, viewGroup, false);
                    viewHolder = new InteractionLeaderboardAdapter.ProgressViewHolder(v1);
                    break;
                default:
                    v1 = inflater.inflate(R.layout.he_top_users_list_row, viewGroup, false);
                    viewHolder = new LeaderboardViewHolder(v1);
                    break;

            }
        }catch (Exception e){e.printStackTrace();}

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        try {

            if (viewHolder != null) {
                    switch (viewHolder.getItemViewType()) {
                        case -1:
                            //start the loading animation
                            InteractionLeaderboardAdapter.ProgressViewHolder progressViewHolder = (InteractionLeaderboardAdapter.ProgressViewHolder) viewHolder;
                            // Started again on every bind of the loading row; the holder set the
                            // AnimationDrawable up as the ImageView background.
                            progressViewHolder.loadingAnimation.start();
                            break;

                        default:
                            LeaderboardViewHolder leaderboardViewHolder = (LeaderboardViewHolder) viewHolder;

                            final HEUserData user = arlstLeaders.get(position);
                            leaderboardViewHolder.firstName.setTypeface(helvitica);
                            String imageUrl = user.profileImageUrlFromID();

                            String FullName = "";
                            String lastName = "";

                            // Example: first Ann and last Lee gives Ann Lee, only Ann gives Ann,
                            // and only Lee gives a leading space then Lee, because FullName starts
                            // empty; with both names blank the name stays empty.
                            if(!TextUtils.isEmpty(user.getFirstName().trim()) && !TextUtils.isEmpty(user.getLastName().trim())) {
                                FullName = user.getFirstName() + " " + user.getLastName();
                                lastName = user.getLastName();
                            }
                            else if(!TextUtils.isEmpty(user.getFirstName().trim())) {
                                FullName = user.getFirstName();
                            }
                            else if(!TextUtils.isEmpty(user.getLastName().trim())) {
                                FullName = FullName + " " + user.getLastName();
                                lastName = user.getLastName();
                            }


                            // lastName is empty when the last name is missing.
                            leaderboardViewHolder.userImage.setUser(Utilities.getName(FullName,lastName), imageUrl);

                            leaderboardViewHolder.firstName.setText(FullName);
                            leaderboardViewHolder.tvRanking.setVisibility(View.VISIBLE);
                            setRankingColor(position, leaderboardViewHolder.tvRanking);
                            // Repeats the colour and background choice that setRankingColor made
                            // for the same position, and applies it again.
                            String color = "#0690cf";
                            int drawable = R.drawable.user_ranking;
                            if((position + 4) ==1){
                                color ="#e5ae49";
                                drawable = R.drawable.first_rank;
                            }else if((position +4) == 2)
                            {
                                color = "#b0b0b0";
                                drawable = R.drawable.second_rank;
                            }else if((position+4) ==3){
                                color = "#965a38";
                                drawable = R.drawable.third_rank;
                            }
                            leaderboardViewHolder.tvRanking.setBackgroundResource(drawable);
                            // parseColor accepts these #RRGGBB strings.
                            leaderboardViewHolder.tvRanking.setTextColor(Color.parseColor(color));

                            // The click captures the user bound now, so the profile opened matches
                            // the row's current entry.
                            leaderboardViewHolder.mainLL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HEUtils.goToProfileScreen(context, user.getUserId(), user.profileImageUrlFromID(), true);
                                }
                            });

                            break;
                    }
            }
        }catch(Exception ex){
            ex.printStackTrace();

        }

    }



    @Override
    public int getItemCount() {
        return arlstLeaders.size();
    }

    /**
     * Built only for view type -1.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivLoading;
        AnimationDrawable loadingAnimation;

        ProgressViewHolder(View v) {
            super(v);
            ivLoading = (ImageView) v.findViewById(R.id.ivLoading);

            // Setting the animation as the background and reading it back gives the
            // AnimationDrawable that onBindViewHolder starts.
            ivLoading.setBackgroundResource(R.drawable.loading_animation);
            loadingAnimation = (AnimationDrawable) ivLoading.getBackground();
        }
    }

    /**
     * Built for every non-null entry.
     */
    class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        TextView firstName;
        TextView lastName;
        UserProfileImageView userImage;
        TextView tvRanking;
        LinearLayout mainLL;

        public LeaderboardViewHolder(View itemView) {
            super(itemView);
            firstName = (TextView) itemView.findViewById(R.id.first_Name);
            lastName = (TextView) itemView.findViewById(R.id.last_name);
            userImage = (UserProfileImageView) itemView.findViewById(R.id.top_user_image);
            tvRanking = (TextView) itemView.findViewById(R.id.tvRanking);
            mainLL = (LinearLayout) itemView.findViewById(R.id.mainLL);
        }
    }

    /**
     * Writes the rank as position plus 4, so position 0 shows 4 and position 2 shows 6. It then
     * applies gold, silver or bronze styling only when that sum is 1, 2 or 3, and the blue
     * user_ranking style otherwise.
     */
    private void setRankingColor(int position, TextView tvRanking) {
        tvRanking.setText((position + 4) + "");
        String color = "#0690cf";
        int drawable = R.drawable.user_ranking;
        if((position + 4) ==1){
            color ="#e5ae49";
             drawable = R.drawable.first_rank;
        }else if((position +4) == 2)
        {
            color = "#b0b0b0";
            drawable = R.drawable.second_rank;
        }else if( (position+4) ==3){
            color = "#965a38";
            drawable = R.drawable.third_rank;
        }
        tvRanking.setBackgroundResource(drawable);
        tvRanking.setTextColor(Color.parseColor(color));
    }

}
