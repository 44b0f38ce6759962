/*
 * Receives taps on a search result item or on its right icon.
 */
package com.cybenex.globalSearch.listeners;

import com.cybenex.globalSearch.model.ResultItem;

public interface GlobalSearchItemInteractionListener {

    void onItemClick(ResultItem item);

    void onRightIconClick(String type);

}
