package com.jallerel.network.poststoryfileupload;

/**
 * Callback giving a position and an id for a clicked item.
 */
public interface OnItemClick {
    void onItemClick(int pos, int id);
}
