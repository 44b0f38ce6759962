/*
 * Shows a list of idea items in a RecyclerView, where a null entry in the list stands for a
 * loading row. getItemViewType maps null to type 2 and anything else to type 1. onCreateViewHolder
 * inflates an animated progress row or an idea row for those types, and onBindViewHolder either
 * starts the animation or hands the item and its position to the row's IdeaView.
 */
package com.cybenex.content.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybenex.R;
import com.cybenex.content.jsonmodels.ContentItem;
import com.cybenex.content.views.IdeaView;

import java.util.ArrayList;

public class ProblemsAndIdeaContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ContentItem> feedItems;
    private Context context;


    public ProblemsAndIdeaContentAdapter(Context context, ArrayList<ContentItem> feedItems) {
        this.feedItems = feedItems;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null if inflation throws or if the type is neither 1 nor 2; the bind method checks
        // for null.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
                try {
                    view = inflater.inflate(R.layout.item_idea, viewGroup, false);
                    viewHolder = new IdeaViewHolder(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    view = inflater.inflate(R.layout.progress_item, viewGroup, false);
                    viewHolder = new ProgressViewHolder(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception while binding is printed and swallowed, leaving the row as it was.
        if (viewHolder != null) {

            try {
                switch (viewHolder.getItemViewType()) {
                    case 1:
                        IdeaViewHolder ideaViewHolder = (IdeaViewHolder) viewHolder;
                        ideaViewHolder.ideaView.setData(feedItems.get(position), position);
                        break;
                    case 2:
                        ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
                        progressViewHolder.loadingAnimation.start();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A list of two items followed by null gives types 1, 1 and 2.
        return feedItems.get(position) == null ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }


    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivLoading;
        private AnimationDrawable loadingAnimation;


        ProgressViewHolder(View v) {
            super(v);
            ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
            // The background is set to the animation resource first, so getBackground returns that
            // drawable for the cast; the animation starts only when the row is bound.
            ivLoading.setBackgroundResource(R.drawable.loading_animation);
            loadingAnimation = (AnimationDrawable) ivLoading.getBackground();
        }
    }

    private class IdeaViewHolder extends RecyclerView.ViewHolder {
        IdeaView ideaView;

        IdeaViewHolder(View itemView) {
            super(itemView);
            ideaView = (IdeaView) itemView.findViewById(R.id.viewIdea);
        }
    }
}
