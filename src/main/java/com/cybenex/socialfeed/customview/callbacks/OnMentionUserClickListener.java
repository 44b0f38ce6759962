package com.cybenex.socialfeed.customview.callbacks;

/**
 * Gets taps on a mentioned user, with the row position and the mention text.
 */
public interface OnMentionUserClickListener {
    void onMentionUserClick(int position, String mentionString);
}
