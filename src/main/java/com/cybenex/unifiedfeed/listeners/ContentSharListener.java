package com.cybenex.unifiedfeed.listeners;

import com.cybenex.content.jsonmodels.ContentItem;

/**
 * Called with the item's adapter position, the item itself and the link that is to be shared.
 */
public interface ContentSharListener {
    public void onContentShare(int position,ContentItem contentItem,String shareLink);
}
