/*
 * Callback for an attachment row click, giving the row position and its URL.
 */
package com.jallerel.network.downloadmanager;

public interface OnItemClick {
    void itemClick(int position, String url);
}
