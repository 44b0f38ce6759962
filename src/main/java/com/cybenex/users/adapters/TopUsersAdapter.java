/*
 * Binds a list of users to leaderboard rows, each showing a display name, an avatar and a rank
 * badge, and opens the user's profile when a row is tapped. Rows are numbered starting from 4 at
 * position 0. The adapter keeps the caller's list and reads it on each count and bind, so changes
 * to it show only after a notify call. setRankingColor and onBindViewHolder both compute the same
 * rank and style the same badge.
 */
package com.cybenex.users.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.UserProfileImageView;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.util.HEUtils;

import java.util.ArrayList;

public class TopUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HEUserData> listDatas;
    private Context context;
    private Typeface tfUsername;

    public TopUsersAdapter(Context context, ArrayList<HEUserData> listDatas) {

        this.context = context;
        this.listDatas = listDatas;

        // The username typeface is loaded once here and reused by every bind.
        tfUsername = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {

        return listDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a recycled holder is reused only for the same
        // position.
        return position;
    }


    /**
     * The second argument holds the view type, which here equals the position; it does not pick
     * the layout, and every row uses the same one.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.he_top_users_list_row, viewGroup, false);

        return new LeaderboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final LeaderboardViewHolder leaderboardViewHolder = (LeaderboardViewHolder) viewHolder;
        final HEUserData user = listDatas.get(position);
        leaderboardViewHolder.FirstName.setTypeface(tfUsername);
        String imageUrl = user.profileImageUrlFromID();
        String name = "";
        String lastName = "";
        // The checks use trimmed names: both present gives "First Last"; only a first name gives
        // it alone; only a last name gives it after a space, e.g. first "  " and last "Lee" give "
        // Lee". lastName stays empty unless a last name is present.
        if (!TextUtils.isEmpty(user.getFirstName().trim()) && !TextUtils.isEmpty(user.getLastName().trim())) {
            name = user.getFirstName() + " " + user.getLastName();
            lastName = user.getLastName();

        } else if (!TextUtils.isEmpty(user.getFirstName().trim())) {
            name = user.getFirstName();

        } else if (!TextUtils.isEmpty(user.getLastName().trim())) {
            name = name + " " + user.getLastName();
            lastName = user.getLastName();
        }

        leaderboardViewHolder.UserImage.setUser(Utilities.getName(name, lastName), imageUrl);

        leaderboardViewHolder.FirstName.setText(name);

        leaderboardViewHolder.tvRanking.setVisibility(View.VISIBLE);

        // setRankingColor already sets the badge text, background and color; the lines below set
        // the same values again.
        setRankingColor(position, leaderboardViewHolder.tvRanking);


        // Position 0 gives rank 4, which takes the default branch: blue text on the user_ranking
        // background.
        int rank = position + 4;
        leaderboardViewHolder.tvRanking.setText((rank) + "");

        String color;
        int img;

        if (rank == 1) {
            color = "#e5ae49"; //gold
            img = R.drawable.first_rank;

        } else if (rank == 2) {
            color = "#b0b0b0"; //silver
            img = R.drawable.second_rank;

        } else if (rank == 3) {
            color = "#965a38"; //bronze
            img = R.drawable.third_rank;

        } else {
            color = "#0690cf";//default
            img = R.drawable.user_ranking;

        }

        leaderboardViewHolder.tvRanking.setBackgroundResource(img);
        leaderboardViewHolder.tvRanking.setTextColor(Color.parseColor(color));

        leaderboardViewHolder.mainLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user is captured per bind, so a recycled row opens the user it was most recently
                // bound to.
                HEUtils.goToProfileScreen(context,user.getId(),user.profileImageUrlFromID(),true);
            }
        });

    }


    /**
     * Set color on the basis of ranking position.
     *
     * @param position  position
     * @param tvRanking text view
     */
    private void setRankingColor(int position, TextView tvRanking) {
        // Same mapping as in onBindViewHolder: ranks 1 to 3 get their own color and drawable, any
        // other rank the default.
        int rank = position + 4;
        tvRanking.setText((rank) + "");

        String color;
        int img;

        if (rank == 1) {
            color = "#e5ae49"; //gold
            img = R.drawable.first_rank;

        } else if (rank == 2) {
            color = "#b0b0b0"; //silver
            img = R.drawable.second_rank;

        } else if (rank == 3) {
            color = "#965a38"; //bronze
            img = R.drawable.third_rank;

        } else {
            color = "#0690cf";//default
            img = R.drawable.user_ranking;

        }

        tvRanking.setBackgroundResource(img);
        tvRanking.setTextColor(Color.parseColor(color));

    }


    /**
     * Holds the row's views; name, avatar and badge are filled in onBindViewHolder, and mainLL
     * takes the tap.
     */
    class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        TextView FirstName,LastName;
        UserProfileImageView UserImage;
        TextView tvRanking;
        LinearLayout mainLL;

        LeaderboardViewHolder(View itemView) {
            super(itemView);
            FirstName = (TextView) itemView.findViewById(R.id.first_Name);
            LastName = (TextView) itemView.findViewById(R.id.last_name);
            UserImage = (UserProfileImageView) itemView.findViewById(R.id.top_user_image);
            tvRanking = (TextView) itemView.findViewById(R.id.tvRanking);
            mainLL = (LinearLayout)itemView.findViewById(R.id.mainLL);
        }
    }


}
