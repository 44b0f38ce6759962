/*
 * Callback for a feed item click with its position, object and action id.
 */
package com.cybenex.socialfeed.listeners;

public interface OnFeedItemClickListener {
        void onfeedItemClick(int position, Object feedObject,int actionId);
}
