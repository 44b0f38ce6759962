/*
 * Callback that receives the hashtag text the user clicked.
 */
package com.cybenex.socialfeed.listeners;

public interface HashTagClickListener {

    public void onHashTagClick(String hashTag);
}
