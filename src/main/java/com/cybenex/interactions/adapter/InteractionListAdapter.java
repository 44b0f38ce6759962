/*
 * Shows a list of interactions as swipeable rows: each row gets its title, a logo loaded through
 * ImageLoader with rounded corners, and start, results and leaderboard icons whose visibility and
 * image depend on the interaction's flags. Taps on those icons only pass the row's position to the
 * InteractionListListener, which decides what to do. The swipe item manager inherited from
 * RecyclerSwipeAdapter (mItemManger) records each bound row, so row and start taps can close every
 * open row. The list is held by reference, its size is the item count, and each item's id is its
 * position.
 */
package com.cybenex.interactions.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerel.network.utils.HESdkStyleSheet;
import com.jallerel.network.utils.Utilities;
import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.interactions.listeners.InteractionListListener;
import com.cybenex.notifications.swipelist.RecyclerSwipeAdapter;
import com.cybenex.notifications.swipelist.SimpleSwipeListener;
import com.cybenex.notifications.swipelist.SwipeLayout;
import com.cybenex.util.CustomSwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class InteractionListAdapter extends RecyclerSwipeAdapter<InteractionListAdapter.MyViewHolder> {

    private Context context;
    /**
     * Every position handed to the binding code and to the listener is an index into this list, so
     * callers must notify the adapter after changing it.
     */
    private ArrayList<Interaction> arlstInteractions;
    /**
     * Built once in the constructor and reused for every row's logo.
     */
    private DisplayImageOptions options;
    Typeface tfTitle;
    HashMap<String, String> hmAppColors;
    private InteractionListListener interactionListListener;

    public InteractionListAdapter(Context mActivity, ArrayList<Interaction> arlstInteractions, InteractionListListener minteractionListListener) {
        this.context = mActivity;
        this.arlstInteractions = arlstInteractions;
        // Must run before any row is bound, because onBindViewHolder calls
        // ImageLoader.getInstance().displayImage.
        HEBaseActivity.initImageLoader(mActivity);
        interactionListListener = minteractionListListener;
        hmAppColors = Utilities.getAppColorsInHashMap(context);
        // Loaded before any holder exists; MyViewHolder's constructor applies it to the title and
        // anonymous labels.
        tfTitle = HESdkStyleSheet.getRequiredFonts(context, "fonts/roboto_regular.ttf");
        // A loading placeholder shows while fetching, and the default icon shows for an empty URI
        // or a failed load; images are cached in memory and on disk, downsampled by powers of two,
        // and drawn with corner radius 5.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.interaction_default_icon_loading)
                .showImageForEmptyUri(R.drawable.interaction_default_icon).showImageOnFail(R.drawable.interaction_default_icon)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(5))
                .build();
    }


    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }


    @Override
    public int getItemCount() {
        return arlstInteractions.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach=false gives the row the parent's layout params without
        // adding it; RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.he_component_interactionlist, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvInteractionTitle.setText(arlstInteractions.get(position).getTitle());


        ImageLoader.getInstance().displayImage(arlstInteractions.get(position).getLogo(), holder.ivIcon, options);

        // Screen readers hear the title followed by the swipe hint string.
        holder.swipeLayout.setContentDescription(arlstInteractions.get(position).getTitle() + context.getString(R.string.swipe_right));
        // Swipe mode, drag edge and bottom view are set again on every bind because the holder may
        // be recycled from another position.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        holder.swipeLayout.setDragEdges(SwipeLayout.DragEdge.Right);

        holder.swipeLayout.setBottomViewIds(-1, R.id.interaction_wrapper, -1, -1);


        holder.ivStart.setContentDescription(context.getString(R.string.start));
        holder.ivResults.setContentDescription(context.getString(R.string.results));
        holder.ivLeaderBoards.setContentDescription(context.getString(R.string.leaderboard));
        // Results is hidden only when both submission flags are false; with either flag true it
        // shows, e.g. consolidated=false and individual=true still shows it.
        if (!arlstInteractions.get(position).isConsolidatedSubmissions() && !arlstInteractions.get(position).isIndividualSubmissions()) {
            holder.ivResults.setVisibility(View.GONE);
        } else {
            holder.ivResults.setVisibility(View.VISIBLE);
        }

        if (arlstInteractions.get(position).isLeaderBoard()) {
            holder.ivLeaderBoards.setVisibility(View.VISIBLE);
        } else {
            holder.ivLeaderBoards.setVisibility(View.GONE);
        }
        // AppCompatResources can inflate vector drawables on older platform versions; the icon
        // sits left of the anonymous label.
        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_invisible);
        holder.tvAnonymous.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (arlstInteractions.get(position).isAnonymousSubmission()) {
            holder.tvAnonymous.setVisibility(View.VISIBLE);
        } else {
            holder.tvAnonymous.setVisibility(View.GONE);
        }

        // Only showOnlyOnce=true together with submitted=true shows ic_submitted; each of the
        // other three flag combinations shows ic_start.
        if (arlstInteractions.get(position).isShowOnlyOnce()) {
            if (arlstInteractions.get(position).isSubmitted()) {
                holder.ivStart.setImageResource(R.drawable.ic_submitted);
            } else {
                holder.ivStart.setImageResource(R.drawable.ic_start);
            }
        } else {
            holder.ivStart.setImageResource(R.drawable.ic_start);
        }


        // Listeners are replaced on each bind and capture the position at bind time. Before the
        // listener is told, every open row is closed, and this row is closed and set to open on
        // tap.
        holder.ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllItems();
                holder.swipeLayout.close();
                holder.swipeLayout.setClickToOpen(true);
                interactionListListener.onInteractionStart(position);
            }
        });

        holder.ivResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionListListener.onInteractionResults(position);
            }
        });
        holder.ivLeaderBoards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionListListener.onInteractionLeaderBoard(position);
            }
        });

        // The strip uses the read colour once the interaction is submitted and the unread colour
        // otherwise, whatever showOnlyOnce says.
        if (arlstInteractions.get(position).isSubmitted()) {
            holder.vSubmittedStrip.setBackgroundColor(context.getResources().getColor(R.color.content_read_strip));
        } else {
            holder.vSubmittedStrip.setBackgroundColor(context.getResources().getColor(R.color.content_unread_strip));
        }

        // Comes last, after the row is configured, so the swipe manager records this row under its
        // current position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same R.id.swipe view that MyViewHolder looks up as its CustomSwipeLayout.
        return R.id.swipe;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when items are inserted or removed before a row.
        return position;
    }

    /**
     * Registers itself as the swipe layout's item-click listener, so a tap on a row's content
     * reaches onClick below.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements CustomSwipeLayout.OnClickItemListener {

        TextView tvInteractionTitle;
        ImageView ivIcon;
        ImageView ivResults;
        ImageView ivLeaderBoards;
        ImageView ivStart;
        LinearLayout mainLayout;
        CustomSwipeLayout swipeLayout;
        TextView tvAnonymous;
        View vSubmittedStrip;

        public MyViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (CustomSwipeLayout) itemView.findViewById(R.id.swipe);
            swipeLayout.setOnClickItemListener(this);
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                }
            });
            tvInteractionTitle = (TextView) itemView.findViewById(R.id.tvInteractionTitle);
            tvInteractionTitle.setTypeface(tfTitle);
            tvAnonymous = (TextView) itemView.findViewById(R.id.tvAnonymous);
            tvAnonymous.setTypeface(tfTitle);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            ivLeaderBoards = (ImageView) itemView.findViewById(R.id.ivLeaderBoards);
            ivResults = (ImageView) itemView.findViewById(R.id.ivResults);
            vSubmittedStrip=itemView.findViewById(R.id.vSubmittedStrip);
            ivStart = (ImageView) itemView.findViewById(R.id.ivStart);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainLayout);
        }

        /**
         * After closeAllItems, any layout the manager still reports as open and whose status is
         * Open is closed directly. The size check skips the loop when nothing is open.
         */
        @Override
        public void onClick(View v) {
            closeAllItems();
            if (getOpenItems().size() != 0) {
                for (SwipeLayout s : getOpenLayouts()) {
                    if (s.getOpenStatus() == SwipeLayout.Status.Open) {
                        s.close();
                    }
                }
            }
        }
    }
}
