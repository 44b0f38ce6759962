package com.cybenex.unifiedfeed.listeners;

import com.cybenex.content.jsonmodels.ContentItem;

/**
 * Called with the trackable share link's id, the item itself and the link that is to be shared.
 */
public interface ContentSharListener {
    public void onContentShare(int shareLinkId,ContentItem contentItem,String shareLink);
}
