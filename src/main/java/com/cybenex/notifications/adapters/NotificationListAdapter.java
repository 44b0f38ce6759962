/*
 * Feeds a RecyclerView with notification rows from the shared notificationItems list, where a null
 * entry is drawn as a loading row with an animated image instead of a notification.
 * getItemViewType picks the row type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it: message, time label, read or unread colours from getUserInteracted,
 * the action icon, and a grey background when the item is in selected_notificationItems. Swiping
 * is turned off while NotificationActivity.isMultiSelect is set. Outside multi-select, a tap
 * closes open rows, marks action items as interacted, redraws the row and hands the position and
 * item to the click listener.
 */
package com.cybenex.notifications.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.network.listeners.OnItemClickListener;
import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.notifications.activities.NotificationActivity;
import com.cybenex.notifications.jsonmodels.NotificationItems;
import com.cybenex.notifications.listeners.NotificationDismissListener;
import com.cybenex.notifications.swipelist.RecyclerSwipeAdapter;
import com.cybenex.notifications.swipelist.SwipeLayout;
import com.cybenex.util.CustomSwipeLayout;
import com.cybenex.util.DateFormattingUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list as is, so callers that add or remove entries must
     * notify the adapter themselves.
     */
    public ArrayList<NotificationItems> notificationItems;
    /**
     * Membership is tested with NotificationItems.equals, which compares only campaignTrackID, so
     * a different instance with the same ID still shows as selected.
     */
    public ArrayList<NotificationItems> selected_notificationItems;

    private Context context;
    private OnItemClickListener onItemClickListener;
    private NotificationDismissListener notificationDismissListener;
    HashMap<String, String> hmAppColors;
    Typeface tfTitle;

    public NotificationListAdapter(Context context, ArrayList<NotificationItems> notificationItems, ArrayList<NotificationItems> selected_notificationItems, NotificationDismissListener notificationDismissListener, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.notificationItems = notificationItems;
        this.selected_notificationItems = selected_notificationItems;
        HEBaseActivity.initImageLoader(context);
        this.notificationDismissListener = notificationDismissListener;
        hmAppColors = Utilities.getAppColorsInHashMap(this.context);
        // The font is loaded once here and applied in every MyViewHolder, so inflating a row does
        // not load it again.
        tfTitle = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
    }

    /**
     * getItemViewType returns TYPE_PROGRESS for a null list entry and TYPE_ITEM for any other
     * entry.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_PROGRESS = 1;

    @Override
    public int getItemCount() {
        // Null loading entries are counted too, so the loading row takes a position like any
        // notification.
        return notificationItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            switch (viewType) {
                case TYPE_ITEM:
                    view = inflater.inflate(R.layout.row_notification_list_new, parent, false);
                    vh = new MyViewHolder(view);
                    break;

                case TYPE_PROGRESS:
                    view = inflater.inflate(R.layout.progress_item, parent, false);
                    vh = new ProgressViewHolder(view);
                    break;

                // Any unknown view type falls back to the notification row layout.
                default:
                    view = inflater.inflate(R.layout.row_notification_list_new, parent, false);
                    vh = new MyViewHolder(view);
                    break;
            }

            return vh;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Exceptions during binding are printed and swallowed, so a failure leaves the row partly
        // bound instead of crashing the list.
        if (holder != null) {
            try {
                switch (holder.getItemViewType()) {
                    case TYPE_ITEM:
                        // Kept final for the click listener below; the listener also captures the
                        // position from bind time.
                        final NotificationItems notificationItem = notificationItems.get(position);
                        String date = DateFormattingUtils.getDateDifferenceinGMT(context, notificationItems.get(position).getTriggeredTime());
                        ((MyViewHolder) holder).notificationTitle.setText(notificationItems.get(position).getMessage());
                        ((MyViewHolder) holder).timeText.setText(date);

                        ((MyViewHolder) holder).swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                        ((MyViewHolder) holder).swipeLayout.setPosition(position);

                        // Every bind closes all open swipe rows, so the rebind that the tap
                        // handler triggers through notifyItemChanged also collapses any open row.
                        closeAllItems();
                        // The static flag is read only at bind time, so a change to multi-select
                        // needs a rebind before swiping is switched on or off.
                        if (NotificationActivity.isMultiSelect)
                            ((MyViewHolder) holder).swipeLayout.setSwipeEnabled(false);
                        else {
                            ((MyViewHolder) holder).swipeLayout.setSwipeEnabled(true);
                        }

                        // Any non-zero value (1 or 2) counts as read. A null, empty or unknown
                        // string maps to 0 and shows the unread colour. The strip and the title
                        // always share the same colour.
                        if (notificationItems.get(position).getUserInteracted() != 0) {
                            //read
                            ((MyViewHolder) holder).vSubmittedStrip.setBackgroundColor(context.getResources().getColor(R.color.content_read_strip));
                            ((MyViewHolder) holder).notificationTitle.setTextColor(context.getResources().getColor(R.color.content_read_strip));

                        } else {
                            //unread
                            ((MyViewHolder) holder).vSubmittedStrip.setBackgroundColor(context.getResources().getColor(R.color.content_unread_strip));
                            ((MyViewHolder) holder).notificationTitle.setTextColor(context.getResources().getColor(R.color.content_unread_strip));
                        }

                        // The hand icon appears only for items that carry an action. SRC_IN keeps
                        // the icon's shape and replaces its colour with the read or unread colour.
                        if (notificationItems.get(position).isActionExists()) {
                            ((MyViewHolder) holder).ivHand.setVisibility(View.VISIBLE);

                            if (notificationItems.get(position).getUserInteracted() != 0) {
                                ((MyViewHolder) holder).ivHand.setColorFilter(context.getResources().getColor(R.color.content_read_strip), android.graphics.PorterDuff.Mode.SRC_IN);
                            } else {
                                ((MyViewHolder) holder).ivHand.setColorFilter(context.getResources().getColor(R.color.content_unread_strip), android.graphics.PorterDuff.Mode.SRC_IN);
                            }
                        } else {
                            ((MyViewHolder) holder).ivHand.setVisibility(View.GONE);
                        }
                        // The grey background marks rows picked in multi-select mode.
                        if (selected_notificationItems.contains(notificationItems.get(position))) {
                            ((MyViewHolder) holder).innerLayout.setBackgroundColor(context.getResources().getColor(
                                    R.color.gray));
                        } else {
                            ((MyViewHolder) holder).innerLayout.setBackgroundColor(
                                    ContextCompat.getColor(context, R.color.white));
                        }
                        ((MyViewHolder) holder).swipeLayout.setOnClickItemListener(new CustomSwipeLayout.OnClickItemListener() {
                            @Override
                            public void onClick(View v) {
                                // In multi-select mode this handler does nothing.
                                if (!NotificationActivity.isMultiSelect) {
                                    // Closes every open row first, then this one, and turns off
                                    // click-to-open so the tap does not reopen the swipe panel.
                                    mItemManger.closeAllItems();
                                    ((MyViewHolder) holder).swipeLayout.close();
                                    ((MyViewHolder) holder).swipeLayout.setClickToOpen(false);

                                    // Only action items are marked. For example, an unread action
                                    // item gets "1", getUserInteracted then returns 1, and the
                                    // rebind from notifyItemChanged redraws it in read colours.
                                    if (notificationItem.isActionExists())
                                        notificationItems.get(position).setUserInteracted("1");

                                    notifyItemChanged(position);
                                    // The listener receives the item after it has been marked.
                                    onItemClickListener.onItemClick(position, notificationItems.get(position));
                                }
                            }
                        });

                        // Registers the row with the inherited swipe manager, which keeps open or
                        // closed state by position.
                        mItemManger.bindView(holder.itemView, position);
                        break;
                    case TYPE_PROGRESS:
                        // Do progressbar animation here
                        ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                        // The animation restarts each time the loading row is bound.
                        progressViewHolder.loadingAnimation.start();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets values on them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomSwipeLayout swipeLayout;
        TextView notificationTitle;
        TextView timeText;
        TextView tvDismiss;
        LinearLayout mainLayout;
        LinearLayout interaction_wrapper;
        LinearLayout innerLayout;
        ImageView ivHand;
        View vSubmittedStrip;

        public MyViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            // Every row's swipe layout reports to the same dismiss listener passed to the adapter.
            swipeLayout.setListener(notificationDismissListener);
            notificationTitle = itemView.findViewById(R.id.notificationTitle);
            notificationTitle.setTypeface(tfTitle);
            timeText = itemView.findViewById(R.id.timeText);
            tvDismiss = itemView.findViewById(R.id.tvDismiss);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            interaction_wrapper = itemView.findViewById(R.id.interaction_wrapper);
            // Makes interaction_wrapper the panel revealed from the right edge when the row is
            // swiped.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, interaction_wrapper);
            innerLayout = itemView.findViewById(R.id.innerLayout);
            ivHand = itemView.findViewById(R.id.ivHand);

            vSubmittedStrip = itemView.findViewById(R.id.vSubmittedStrip);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // All rows share the same swipe layout id, whatever the position.
        return R.id.swipe;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when entries are inserted or removed above a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return notificationItems.get(position) == null ? TYPE_PROGRESS : TYPE_ITEM;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivLoading;
        AnimationDrawable loadingAnimation;

        ProgressViewHolder(View v) {
            super(v);
            ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
            // The cast below works only while loading_animation is an animation drawable.
            ivLoading.setBackgroundResource(R.drawable.loading_animation);
            loadingAnimation = (AnimationDrawable) ivLoading.getBackground();
        }
    }

}
