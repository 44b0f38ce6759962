/*
 * Contract for tracking which list rows are swiped open, both by position and by SwipeLayout, and
 * for closing them, governed by a Single or Multiple Mode.
 */
package com.jallerel.network.swipelist.interfaces;

import com.jallerel.network.swipelist.SwipeLayout;
import com.jallerel.network.swipelist.util.Attributes;

import java.util.List;

public interface SwipeItemMangerInterface {
    public void openItem(int position);

    public void closeItem(int position);

    public void closeAllExcept(SwipeLayout layout);

    public void closeAllItems();

    public List<Integer> getOpenItems();

    public List<SwipeLayout> getOpenLayouts();

    public void removeShownLayouts(SwipeLayout layout);

    public boolean isOpen(int position);

    public Attributes.Mode getMode();

    public void setMode(Attributes.Mode mode);
}
