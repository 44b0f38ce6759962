/*
 * Binds a list of InterActionRewards into he_rewards_list_row rows for a RecyclerView. The
 * constructor loads the typefaces and builds one shared set of image display options. Each holder
 * reads those typefaces from the enclosing adapter when it is created. onBindViewHolder fills the
 * title, points, description and image for a row. It also sets the claim button's state from the
 * reward's eligibility, the stored user and whether a HERewardsActivity was given. Claims go to
 * that activity, and row taps go to the hosting Activity when it implements
 * RewardListInteractionListeners.
 */
package com.cybenex.rewards.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerel.network.jsonmodels.HEUserData;
import com.jallerel.network.preferences.PreferenceHelper;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.rewards.activities.HERewardsActivity;
import com.cybenex.rewards.jsonmodels.InterActionRewards;
import com.cybenex.rewards.jsonmodels.UserClaimed;
import com.cybenex.rewards.listeners.RewardListInteractionListeners;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * RecyclerView Adapter for the list of available rewards.
 */
public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.RewardListHolder> {

    /**
     * Used for inflation, strings and toasts, and checked on each row tap as the possible
     * RewardListInteractionListeners target.
     */
    Activity context;
    /**
     * Kept by reference, so getItemCount and every bind see the list's current contents.
     */
    ArrayList<InterActionRewards> listDatas;
    /**
     * Receives claim requests; when null, a logged-in user never sees the claim button.
     */
    HERewardsActivity rewardsActivity;
    UserClaimed userClaimed;
    DisplayImageOptions options;
    private RewardListInteractionListeners rewardListInteractionListeners;

    /**
     * The Context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    public RewardsAdapter(Context context, ArrayList<InterActionRewards> listDatas, HERewardsActivity rewardsActivity) {
        this.context = (Activity) context;
        this.listDatas = listDatas;
        this.rewardsActivity = rewardsActivity;
        // Typefaces are loaded once per adapter and shared by every holder rather than loaded per
        // row.
        tfTitle = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        tfDescription = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        tfClaimButton = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        tfPointsText = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_light.ttf");
        tfPoints = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");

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
    public RewardListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.he_rewards_list_row, parent, false);
        RewardListHolder holder = new RewardListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RewardListHolder holder, final int position) {
        // position indexes listDatas directly, and both click listeners below capture it as it was
        // at bind time.
        final InterActionRewards data = listDatas.get(position);
        // A null or empty title falls back to the generic rewards_title string.
        if (data.getTitle() != null && !data.getTitle().equals("")) {
            holder.title.setText(data.getTitle());
        } else {
            holder.title.setText(context.getString(R.string.rewards_title));
        }

        //set points
        if (data.getPointValue() > 0) {
            // Only a positive value shows the count and its label, e.g. 50 becomes " 50" with a
            // leading space. Zero or negative values hide both with GONE. Both branches set
            // visibility because a recycled holder keeps the previous row's state.
            holder.tvPoints.setVisibility(View.VISIBLE);
            holder.tvPt.setVisibility(View.VISIBLE);
            holder.tvPoints.setText(" " + data.getPointValue());
        } else {
            holder.tvPoints.setVisibility(View.GONE);
            holder.tvPt.setVisibility(View.GONE);
        }


        // There is no fallback here; TextView shows a null description as empty text.
        holder.description.setText(data.getDescription());

        //load image using universal image loader
        ImageLoader.getInstance().displayImage(data.getImage(), holder.UserImage, options);

        // A null result is handled as a logged-out user, who gets a login prompt instead of a
        // claim.
        HEUserData userData = PreferenceHelper.getUserPreferences();
        // An eligible reward with a user and an activity gets a working claim button, which
        // forwards the index and the whole list. With no user, the button shows but only toasts a
        // login prompt, whatever the eligibility. Otherwise, e.g. an ineligible reward for a
        // logged-in user, the button is made INVISIBLE so the row keeps its space.
        if (rewardsActivity != null && data.isEligible() && userData != null) {
            holder.claim.setVisibility(View.VISIBLE);
            holder.claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardsActivity.claimReward(position, listDatas);
                }
            });
        } else if (userData == null) {
            holder.claim.setVisibility(View.VISIBLE);
            holder.claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, context.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.claim.setVisibility(View.INVISIBLE);
        }
        // A tap is forwarded only when the hosting Activity implements
        // RewardListInteractionListeners and is ignored otherwise. The cast result is stored in
        // the field on every tap.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof RewardListInteractionListeners) {
                    rewardListInteractionListeners = (RewardListInteractionListeners) context;
                    rewardListInteractionListeners.onRewardClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }

    /**
     * Assigned in the constructor before any holder can exist, then read by the inner holder class
     * through the adapter instance.
     */
    private Typeface tfTitle;
    private Typeface tfDescription;
    private Typeface tfClaimButton;
    private Typeface tfPointsText;
    private Typeface tfPoints;

    /**
     * RecyclerView holder for initing view items.
     */
    class RewardListHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;
        TextView claim;
        ImageView UserImage;
        RelativeLayout rlPoints;
        RelativeLayout rlMain;
        TextView tvPoints;
        TextView tvPt;

        /**
         * Views are looked up once per holder and reused on every bind. The typefaces come from
         * the enclosing adapter and are applied here only once, since binding never changes them.
         */
        public RewardListHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.rewards_title);
            description = (TextView) itemView.findViewById(R.id.rewards_desc);
            claim = (TextView) itemView.findViewById(R.id.claim_rewards);
            UserImage = (ImageView) itemView.findViewById(R.id.rewards_img);
            rlPoints = (RelativeLayout) itemView.findViewById(R.id.rlPoints);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            tvPoints = (TextView) itemView.findViewById(R.id.tvPoints);
            tvPt = (TextView) itemView.findViewById(R.id.tvPt);

            title.setTypeface(tfTitle);
            description.setTypeface(tfDescription);
            claim.setTypeface(tfClaimButton);
            tvPoints.setTypeface(tfPoints);
            tvPt.setTypeface(tfPointsText);

        }

    }
}
