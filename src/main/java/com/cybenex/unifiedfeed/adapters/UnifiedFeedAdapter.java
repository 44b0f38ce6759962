/*
 * A RecyclerView adapter for a mixed feed: each UnifiedFeed item is mapped to one of five view
 * types. 0 is content, 1 is interaction, 2 is a social post, 3 is a loading row for a null list
 * entry, and 4 is the no-internet row. onCreateViewHolder inflates the layout for the type, and
 * onBindViewHolder passes the item's payload and position to the matching custom view.
 * onViewRecycled clears loaded images from social and content views. The adapter keeps the
 * caller's list reference, so changes the caller makes to that list are what it displays.
 */
package com.cybenex.unifiedfeed.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.unifiedfeed.models.UnifiedFeed;
import com.cybenex.unifiedfeed.views.UnifiedContentView;
import com.cybenex.unifiedfeed.views.UnifiedInteractionView;
import com.cybenex.unifiedfeed.views.UnifiedSocialFeedView;

import java.util.ArrayList;

public class UnifiedFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * These type strings are matched against UnifiedFeed.getType() ignoring case.
	 */
	public static final String SOCIAL = "social";
	public static final String CONTENT = "content";
	public static final String INTERACTION = "interaction";
	public static final String NO_INTERNET = "nointernet";

	ArrayList<UnifiedFeed> unifiedFeedItems;

	public UnifiedFeedAdapter(Context context, ArrayList<UnifiedFeed> unifiedFeedItems) {
		this.context = context;
		this.unifiedFeedItems = unifiedFeedItems;
	}

	/**
	 * Null is checked first because the other branches call getType() on the item. The type string
	 * then decides, ignoring case: "Content" gives 0, "INTERACTION" gives 1, "nointernet" gives 4,
	 * and any other string, such as "photo", falls through to social type 2.
	 */
	@Override
	public int getItemViewType(int position) {
		// a null item stands for the loading indicator
		return unifiedFeedItems.get(position) == null ? 3 : unifiedFeedItems.get(position).getType().equalsIgnoreCase(NO_INTERNET) ? 4 : unifiedFeedItems.get(position).getType().equalsIgnoreCase(CONTENT) ? 0 :
				unifiedFeedItems.get(position).getType().equalsIgnoreCase(INTERACTION) ? 1 : 2;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

		// Uses the Context passed to the constructor, not the parent's.
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			// The numbers here must match those returned by getItemViewType. Type 4 and anything
			// unknown inflate the no-internet layout.
			switch (type) {
				case 0:
					View v = inflater.inflate(R.layout.item_contentview, viewGroup, false);
					return new ContentViewHolder(v);
				case 1:
					View v1 = inflater.inflate(R.layout.item_interactionview, viewGroup, false);
					return new InteractionViewHolder(v1);
				case 2:
					View v2 = inflater.inflate(R.layout.item_socialfeedview, viewGroup, false);
					return new SocialFeedViewHolder(v2);
				case 3:
					View v3 = inflater.inflate(R.layout.progress_item, viewGroup, false);
					return new ProgressViewHolder(v3);
				default:
					View v4 = inflater.inflate(R.layout.layout_no_internet, viewGroup, false);
					return new NoInternet(v4);
			}
		} catch (Exception e) {
			// An inflation or cast failure, such as in ProgressViewHolder's constructor, ends in a
			// null holder; onBindViewHolder skips null holders.
			e.printStackTrace();
			try {
				return null;
			} catch (Exception ex) {

			}
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder != null) {
			try{
			// Branches on the holder's own view type, so each cast matches the holder class
			// created for that type.
			switch (viewHolder.getItemViewType()) {
				case 0:
					((ContentViewHolder) viewHolder).unifiedContentView.setData(unifiedFeedItems.get(position).getContentItem(), position);
					break;
				case 1:
					((InteractionViewHolder) viewHolder).unifiedInteractionView.setData(unifiedFeedItems.get(position).getInteraction(), position);
					break;
				case 2:
					((SocialFeedViewHolder) viewHolder).unifiedSocialFeedView.setData(unifiedFeedItems.get(position).getSocialFeedPostData(), position);
					break;
				case 3:
					((ProgressViewHolder) viewHolder).loadingAnimation.start();
					break;
				default:
					((NoInternet) viewHolder).textView.setVisibility(View.VISIBLE);
					break;
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		}
	}


	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return unifiedFeedItems != null ? unifiedFeedItems.size() : 0;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {

		try {
			// Only social and content views release images here; the other holder types need no
			// cleanup.
			if(holder instanceof SocialFeedViewHolder)
			{
				SocialFeedViewHolder socialFeedViewHolder = (SocialFeedViewHolder)holder;
				if(socialFeedViewHolder != null)
				{
					UnifiedSocialFeedView unifiedSocialFeedView =  socialFeedViewHolder.unifiedSocialFeedView;
					if(unifiedSocialFeedView.getContentView() != null)
					{
						unifiedSocialFeedView.clearViewAfterRecycle();
					}
				}
			}
			else if(holder instanceof ContentViewHolder)
			{
				ContentViewHolder contentHolder = (ContentViewHolder)holder;
				if(contentHolder != null)
				{
					UnifiedContentView unifiedContentView =  contentHolder.unifiedContentView;
					if(unifiedContentView.getContentHeaderView()!= null)
					{
						unifiedContentView.clearViewAfterRecycle();
					}
				}
			}
		}
		catch(Exception exe)
		{

		}

		// Runs even when the cleanup above threw, because that exception is swallowed.
		super.onViewRecycled(holder);

	}

	private class SocialFeedViewHolder extends RecyclerView.ViewHolder {
		UnifiedSocialFeedView unifiedSocialFeedView;

		SocialFeedViewHolder(View itemView) {
			super(itemView);
			unifiedSocialFeedView = (UnifiedSocialFeedView) itemView.findViewById(R.id.view_socialfeed);
		}
	}

	private class InteractionViewHolder extends RecyclerView.ViewHolder {
		UnifiedInteractionView unifiedInteractionView;

		InteractionViewHolder(View itemView) {
			super(itemView);
			unifiedInteractionView = (UnifiedInteractionView) itemView.findViewById(R.id.view_interaction);
		}
	}

	private class ContentViewHolder extends RecyclerView.ViewHolder {
		UnifiedContentView unifiedContentView;

		ContentViewHolder(View itemView) {
			super(itemView);
			unifiedContentView = (UnifiedContentView) itemView.findViewById(R.id.view_content);
		}
	}

	private class ProgressViewHolder extends RecyclerView.ViewHolder {

		public ImageView ivLoading;
		AnimationDrawable loadingAnimation;

		ProgressViewHolder(View v) {
			super(v);
			ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
			// getBackground is cast to AnimationDrawable, so loading_animation must be an
			// animation-list drawable. Otherwise the constructor throws, and onCreateViewHolder
			// returns null.
			ivLoading.setBackgroundResource(R.drawable.loading_animation);
			loadingAnimation = (AnimationDrawable) ivLoading.getBackground();
		}
	}

	private class NoInternet extends RecyclerView.ViewHolder {
		TextView textView;

		NoInternet(View v) {
			super(v);
			textView = (TextView) v.findViewById(R.id.tvNoConnection);


		}
	}


}
