package com.cybenex.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Supplies sticky headers for a RecyclerView. Consecutive items that return the same header id
 * share one header, so ids should only change at group boundaries.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    public abstract long getHeaderId(int position);
    /**
     * Creates a new header ViewHolder.
     *
     * @param parent the header's view parent
     * @return a view holder for the created view
     */
    public abstract T onCreateHeaderViewHolder(ViewGroup parent);
    /**
     * Updates the header view to reflect the header data for the given position
     *
     * @param viewholder the header view holder
     * @param position  the header's item position
     */
    public abstract void onBindHeaderViewHolder(T viewholder, int position);
}
