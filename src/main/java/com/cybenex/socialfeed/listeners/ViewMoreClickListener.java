package com.cybenex.socialfeed.listeners;

/**
 * Called when "view more" is tapped.
 */
public interface ViewMoreClickListener {
    /**
     * on "view more" button clicked
     */
    void onViewMoreClick();
}
