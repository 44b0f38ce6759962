/*
 * Callback for an item click with its position and type_of_likecomment.
 */
package com.cybenex.socialfeed.listeners;

public interface OnItemClickListener {
        void onItemClick(int position, int type_of_likecomment);
}
