/*
 * Click callback that passes the clicked view and its root view along with position and data.
 */
package com.jallerel.network.listeners;

import android.view.View;

public interface ItemTransitionListener
{

    void onItemClick(int position, Object data, View view, View viewRoot);

}
