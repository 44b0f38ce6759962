/*
 * Callback for a click on an item's view at a given position.
 */
package com.jallerel.album.impl;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);

}
