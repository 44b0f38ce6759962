/*
 * Callback for a checkbox click, given its adapter position and its list index.
 */
package com.jallerel.album.impl;

public interface OnCheckedClickListener {

    void onCheckedClick(int adapterPosition, int position);

}
