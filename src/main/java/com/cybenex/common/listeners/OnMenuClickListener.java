package com.cybenex.common.listeners;

import android.view.View;

import com.cybenex.menus.jsonmodels.HEMenuStyle;
import com.cybenex.menus.jsonmodels.HEMenus;

/**
 * Interface for Home button click listener
 */
public interface OnMenuClickListener {

    /**
     * Returns menu details on menu item click
     *
     * @param view      View
     * @param menuItem  Details of menu item
     * @param menuStyle Details of style with the menu item
     */
    void onItemClick(View view, HEMenus menuItem, HEMenuStyle menuStyle);

}
