/*
 * Shows the user's claimed rewards as he_claimed_rewards_list_row rows in a RecyclerView. The
 * constructor loads typefaces and builds shared image display options. Each holder caches its
 * views and hides the points and claim views once. onBindViewHolder fills every row from a
 * ClaimData and its nested reward, reformatting the claim date when one is present. Tapping a row
 * hands the whole ClaimData to the HEClaimRewardListener given at construction.
 */
package com.cybenex.rewards.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.rewards.jsonmodels.ClaimData;
import com.cybenex.rewards.jsonmodels.UserClaimed;
import com.cybenex.rewards.listeners.HEClaimRewardListener;
import com.cybenex.util.DateFormattingUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * RecyclerView Adapter for the list of rewards claimed by the user.
 */
public class UserClaimedAdapter extends RecyclerView.Adapter<UserClaimedAdapter.UserClaimedHolder> {

    /**
     * Used for inflation and strings; the constructor casts the given Context to Activity.
     */
    Activity context;
    ArrayList<ClaimData> listDatas;
    int resource;
    UserClaimed userClaimed;
    /**
     * Called on every row tap with no null check, so it must be non-null.
     */
    HEClaimRewardListener heClaimRewardListener;
    DisplayImageOptions options;

    /**
     * A non-Activity Context makes the cast below throw ClassCastException.
     */
    public UserClaimedAdapter(Context context,
                              ArrayList<ClaimData> listDatas, HEClaimRewardListener heClaimRewardListener) {
        this.context = (Activity) context;
        this.resource = resource;
        this.listDatas = listDatas;
        this.heClaimRewardListener = heClaimRewardListener;
        tfTitle = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        tfDescription = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        tfClaimButton = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        tfPointsText = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        tfPoints = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        // Used only for the claim date, and applied at bind time when a date is shown.
        contentCommentTimeTypeface = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");

        // initiating ImageLoader class for getting images from the server.
        HEBaseActivity.initImageLoader(context);
        // Display options for the reward images
        options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.reward_default2).
                showImageForEmptyUri(R.drawable.reward_default2).
                showImageOnFail(R.drawable.reward_default2).
                cacheInMemory(true).
                cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).
                bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(5)).build();

    }

    @Override
    public UserClaimedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here, because RecyclerView adds it to parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.he_claimed_rewards_list_row, parent, false);
        UserClaimedHolder holder = new UserClaimedHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(UserClaimedHolder holder, final int position) {

        // position indexes listDatas directly.
        final ClaimData data = listDatas.get(position);

        // TextUtils.isEmpty treats both null and "" as no date, so the view is hidden. Both
        // branches set visibility because recycled holders keep earlier state.
        if (TextUtils.isEmpty(data.getClaimDate())) {
            holder.tvClaimedDate.setVisibility(View.GONE);
        } else {
            holder.tvClaimedDate.setVisibility(View.VISIBLE);
            // The two patterns give the stored form (date, 'T', time, then zone offset) and the
            // shown form (day, full month name, year, then 12-hour time with marker).
            String date = DateFormattingUtils.convertToDateFromFormat1ToFormat2ForClaimedRewards(data.getClaimDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMMM yyyy, hh:mm aaa");
            // The claimed_on text is joined directly to the date, so any space between them must
            // come from that resource.
            holder.tvClaimedDate.setText(context.getString(R.string.claimed_on) + date);
            holder.tvClaimedDate.setTypeface(contentCommentTimeTypeface);
        }

        // getReward() is used without a check, so every ClaimData must carry a reward.
        holder.title.setText(data.getReward().getTitle());

        holder.description.setText(data.getReward().getDescription());

        //load image using universal image loader
        ImageLoader.getInstance().displayImage(data.getReward().getImage(), holder.UserImage, options);

        // The listener gets the ClaimData object itself, not its position.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                heClaimRewardListener.claimReward(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }

    private Typeface tfTitle;
    private Typeface tfDescription;
    private Typeface tfClaimButton;
    private Typeface tfPointsText;
    private Typeface tfPoints;
    Typeface contentCommentTimeTypeface;

    /**
     * RecyclerView holder for initing view items.
     */
    class UserClaimedHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;
        TextView claim;
        ImageView UserImage;
        TextView tvClaimedDate;
        RelativeLayout rlMain;
        TextView tvPoints;
        TextView tvPt;

        /**
         * The points views and claim button are hidden once here, and bind never shows them again,
         * so they stay hidden across recycling. Only title, description and claim get typefaces
         * here, because the date's typeface is set during binding.
         */
        public UserClaimedHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.rewards_desc);
            tvPoints = (TextView) itemView.findViewById(R.id.tvPoints);
            tvPoints.setVisibility(View.GONE);
            tvPt = (TextView) itemView.findViewById(R.id.tvPt);
            tvPt.setVisibility(View.GONE);
            claim = (TextView) itemView.findViewById(R.id.claim_rewards);
            claim.setVisibility(View.GONE);
            UserImage = (ImageView) itemView.findViewById(R.id.rewards_img);
            title = (TextView) itemView.findViewById(R.id.rewards_title);
            tvClaimedDate = (TextView) itemView.findViewById(R.id.tvClaimedDate);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);

            title.setTypeface(tfTitle);
            description.setTypeface(tfDescription);
            claim.setTypeface(tfClaimButton);
        }

    }
}
