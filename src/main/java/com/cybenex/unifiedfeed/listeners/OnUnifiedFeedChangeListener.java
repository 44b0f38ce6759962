/*
 * Callbacks keyed by item position and an action code, carrying either a Result or like-icon state
 * flags.
 */
package com.cybenex.unifiedfeed.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface OnUnifiedFeedChangeListener {
    void onUnifiedFeedChange(int position, int action, Result dataResult);
    void updateLikeIcon(int position, int action, boolean liked, boolean isLoading);
}
