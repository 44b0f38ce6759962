package com.cybenex.common.listeners;

import android.view.View;

import com.cybenex.menus.jsonmodels.HEMenuStyle;
import com.cybenex.menus.jsonmodels.HEMenus;

/**
 * Interface for Home button click listener.
 */
public interface OnMenuClickListenerNew {

    /**
     * Called on menu item click.
     *
     * @param view      View selected.
     * @param menuItem  Menu item selected.
     * @param menuStyle Style of menu item selected.
     * @param position  Position of selected item.
     */
    void onItemClick(View view, HEMenus menuItem, HEMenuStyle menuStyle, int position);
}
