package com.cybenex.notifications.swipelist;

import android.support.v7.widget.RecyclerView;

import com.cybenex.notifications.swipelist.interfaces.SwipeAdapterInterface;
import com.cybenex.notifications.swipelist.manager.SwipeItemRecyclerMangerImpl;

import java.util.List;

/**
 * A list adapter whose rows are swipe layouts; its item manager keeps track of the open ones
 * (each row is handed to mItemManger.bindView when it is bound).
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeAdapterInterface {

    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }
}
