package com.cybenex.socialfeed.customview.callbacks;

/**
 * Gets taps on a mentioned user, with the mentioned user's id and profile image URL.
 */
public interface OnMentionUserClickListener {
    void onMentionUserClick(int userId, String imageUrl);
}
