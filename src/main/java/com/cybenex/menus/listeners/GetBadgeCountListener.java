/*
 * Callbacks for a badge count load: a start notice, then either the parsed badge count on success
 * or the failed Result.
 */
package com.cybenex.menus.listeners;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.menus.jsonmodels.BadgeCount;

/**
 * Interface is used for getting badge count.
 */
public interface GetBadgeCountListener {

    public void onStartBadgeCount();

    public void onFinishSuccessfulBadgeCount(BadgeCount count);

    public void onFinishInvalidBadgeCount(Result heInvalidResult);
}
