package com.cybenex.app.listeners;

import com.cybenex.menus.jsonmodels.HEMenus;

/**
 * Receives taps on action layouts, either with an action type and menu or with a sort id.
 */
public interface ActionLayoutClickListener {
    void onActionLayoutClick(String actionType, HEMenus menu);

    void onActionLayoutClick(int sortId);
}
