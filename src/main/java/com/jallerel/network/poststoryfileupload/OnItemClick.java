package com.jallerel.network.poststoryfileupload;

/**
 * Callback giving a position and an action code, such as FileAdapter.RETRY_VIEW, for a clicked
 * item.
 */
public interface OnItemClick {
    void onItemClick(int position, int action);
}
