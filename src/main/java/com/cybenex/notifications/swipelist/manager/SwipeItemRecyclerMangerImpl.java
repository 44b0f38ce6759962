/*
 * Each swipe layout of a recycled list is mapped to the adapter position it currently shows.
 * openItems records which position is open, so a layout that is rebound to another position is
 * opened or closed to match that position. Opening any row closes every other shown layout and
 * clears openItems before adding the new position, so at most one position is recorded as open.
 */
package com.cybenex.notifications.swipelist.manager;

import android.view.View;

import com.cybenex.notifications.swipelist.SimpleSwipeListener;
import com.cybenex.notifications.swipelist.SwipeLayout;
import com.cybenex.notifications.swipelist.interfaces.SwipeAdapterInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of a list's swipe rows: which positions are open (one at a time: opening a row
 * closes the others) and which layouts are shown.
 */
public class SwipeItemRecyclerMangerImpl {

    private final SwipeAdapterInterface adapter;
    private final Map<SwipeLayout, Integer> shownLayouts = new HashMap<>();
    private final List<Integer> openItems = new ArrayList<>();

    public SwipeItemRecyclerMangerImpl(SwipeAdapterInterface adapter) {
        this.adapter = adapter;
    }

    /** Registers the row's swipe layout for the position it now shows. */
    public void bindView(View itemView, int position) {
        final SwipeLayout layout = (SwipeLayout) itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (layout == null) return;
        // Layouts are recycled and rebound many times, so the listener is attached only the first
        // time a layout is seen; otherwise each bind would add another one.
        if (!shownLayouts.containsKey(layout)) {
            layout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    // The position is looked up when the event fires, so the listener follows the
                    // layout as it is rebound to other rows.
                    Integer at = shownLayouts.get(opened);
                    for (SwipeLayout other : new ArrayList<>(shownLayouts.keySet())) {
                        if (other != opened) other.close();
                    }
                    openItems.clear();
                    if (at != null) openItems.add(at);
                }

                @Override
                public void onClose(SwipeLayout closed) {
                    // shownLayouts.get returns an Integer, so List.remove(Object) removes that
                    // position by value rather than by index; a null lookup removes nothing.
                    openItems.remove(shownLayouts.get(closed));
                }
            });
        }
        shownLayouts.put(layout, position);
        // The open state belongs to the position, not to the view. For example, if position 3 is
        // open and its layout is rebound to show 10, that layout closes; a layout later rebound to
        // 3 opens again.
        if (openItems.contains(position)) layout.open();
        else if (layout.getOpenStatus() != SwipeLayout.Status.Close) layout.close();
    }

    public void closeAllItems() {
        openItems.clear();
        for (SwipeLayout layout : new ArrayList<>(shownLayouts.keySet())) layout.close();
    }

    public List<Integer> getOpenItems() {
        // A copy is returned, so callers can't change the tracked positions.
        return new ArrayList<>(openItems);
    }

    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout layout : shownLayouts.keySet()) {
            // A row caught partway through a drag (Middle) counts as open here.
            if (layout.getOpenStatus() != SwipeLayout.Status.Close) open.add(layout);
        }
        return open;
    }
}
