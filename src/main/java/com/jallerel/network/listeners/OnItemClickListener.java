/*
 * Click callback that receives the item's position and the item as an untyped Object.
 */
package com.jallerel.network.listeners;

public interface OnItemClickListener
{

    void onItemClick(int position, Object item);

}
