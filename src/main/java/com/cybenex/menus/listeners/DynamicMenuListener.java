/*
 * Callbacks for a dynamic menu load: a start notice, then either the parsed menu data on success
 * or the failed Result.
 */
package com.cybenex.menus.listeners;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.menus.jsonmodels.HEMenuData;

/**
 * Interface is used for dynamic menu listeners.
 */
public interface DynamicMenuListener {

    public void onStartDynamicMenu();

    public void onFinishSuccessfullDynamicMenu(HEMenuData heMenuData);

    public void onFinishInvalidDynamicMenu(Result heInvalidResult);
}
