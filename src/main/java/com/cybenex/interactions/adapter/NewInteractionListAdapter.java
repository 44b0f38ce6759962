/*
 * Binds each interaction to a UnifiedInteractionView inflated from item_interactionview, passing
 * the item, its position and true to setData; row display and behaviour are left entirely to that
 * view.
 */
package com.cybenex.interactions.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybenex.R;
import com.cybenex.common.activities.HEBaseActivity;
import com.cybenex.interactions.jsonmodels.Interaction;
import com.cybenex.unifiedfeed.views.UnifiedInteractionView;

import java.util.ArrayList;

public class NewInteractionListAdapter extends RecyclerView.Adapter<NewInteractionListAdapter.InteractionViewHolder> {

    private ArrayList<Interaction> arlstInteractions;

    /**
     * The context is used only to initialise the image loader and is not kept.
     */
    public NewInteractionListAdapter(Context mActivity, ArrayList<Interaction> arlstInteractions) {
        this.arlstInteractions = arlstInteractions;
        HEBaseActivity.initImageLoader(mActivity);
    }

    @Override
    public int getItemCount() {
        return arlstInteractions.size();
    }

    @Override
    public InteractionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interactionview, parent, false);
        return new InteractionViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(InteractionViewHolder interactionViewHolder, int position) {
        // Each bind passes the whole model and its position; nothing else is cached in the holder.
        interactionViewHolder.unifiedInteractionView.setData(arlstInteractions.get(position), position, true);

    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items shift.
        return position;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public class InteractionViewHolder extends RecyclerView.ViewHolder {

        UnifiedInteractionView unifiedInteractionView;

        public InteractionViewHolder(View itemView) {
            super(itemView);
            unifiedInteractionView = (UnifiedInteractionView) itemView.findViewById(R.id.view_interaction);

        }



    }
}
