/*
 * Callback for a checkbox click, given its position and the checked count.
 */
package com.jallerel.album.impl;

public interface OnCheckedClickListener {

    void onCheckedClick(int position, int checkedCounter);

}
