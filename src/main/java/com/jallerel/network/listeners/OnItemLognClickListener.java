/*
 * Position-only callbacks that separate a plain click from a long click on a list item.
 */
package com.jallerel.network.listeners;

public interface OnItemLognClickListener
{

    void onItemClick(int position);

    void onLongClick(int position);

}
