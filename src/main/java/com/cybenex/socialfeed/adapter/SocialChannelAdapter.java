/*
 * Shows social channels as tappable rows with a name, an optional image and a background tinted by
 * whether the channel is selected. The activity passed in supplies the inflater, the Glide context
 * and the colors. When it implements ChannelSelectionListener, it also receives the tapped
 * position. Selection state lives in the SocialChannels items, and the adapter reads isSelected()
 * only at bind time.
 */
package com.cybenex.socialfeed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallerel.network.utils.UserProfileImageView;
import com.cybenex.R;
import com.cybenex.menus.jsonmodels.SocialChannels;
import com.cybenex.socialfeed.listeners.ChannelSelectionListener;

import java.util.List;

public class SocialChannelAdapter extends RecyclerView.Adapter<SocialChannelAdapter.ViewHolder> {
    private Activity activity;
    private LayoutInflater inflater;
    private List<SocialChannels> socialChannels;
    private ChannelSelectionListener channelSelectionListener;
    private GradientDrawable drawable;

    public SocialChannelAdapter(Activity activity, List<SocialChannels> socialChannels) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.socialChannels = socialChannels;
        // The listener is set only when the activity implements ChannelSelectionListener;
        // otherwise it stays null.
        if (this.activity instanceof ChannelSelectionListener) {
            channelSelectionListener = (ChannelSelectionListener) this.activity;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_social_channel, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView reuses a holder
        // only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both views are made visible on every bind before the item's name is filled in.
        holder.llParentSocialChannel.setVisibility(View.VISIBLE);
        holder.tvSocialChannel.setVisibility(View.VISIBLE);
        holder.tvSocialChannel.setText(socialChannels.get(position).getName());

        // An empty or null image URL hides the image view; otherwise Glide loads the image with a
        // thumbnail at one tenth of its size first and shows content_placeholder until it arrives.
        if (!TextUtils.isEmpty(socialChannels.get(position).getImage())) {
            holder.aspectImageView.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(socialChannels.get(position).getImage())
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.content_placeholder)
                    .into(holder.aspectImageView);
        } else {
            holder.aspectImageView.setVisibility(View.GONE);
        }
        if (socialChannels.get(position).isSelected()) {
            // mutate() gives this view its own drawable state, so changing its color leaves other
            // views that use the same background resource unchanged. Selected channels get
            // green_content_cap and all others channel_gray.
            drawable = (GradientDrawable) holder.llParentSocialChannel.getBackground();
            drawable.mutate();
            drawable.setColor(activity.getResources().getColor(R.color.green_content_cap));
        } else {
            drawable = (GradientDrawable) holder.llParentSocialChannel.getBackground();
            drawable.mutate();
            drawable.setColor(activity.getResources().getColor(R.color.channel_gray));
        }
        holder.llParentSocialChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only the bind position; what happens to the selection is decided by the
                // listener.
                channelSelectionListener.onChannelSelected(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return socialChannels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSocialChannel;
        private UserProfileImageView aspectImageView;
        private LinearLayout llParentSocialChannel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSocialChannel = (TextView) itemView.findViewById(R.id.tvSocialChannel);
            aspectImageView = (UserProfileImageView) itemView.findViewById(R.id.ivImage);
            llParentSocialChannel = (LinearLayout) itemView.findViewById(R.id.llParentSocialChannel);
        }
    }
}
