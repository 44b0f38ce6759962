package com.jallerel.network.listeners;

import android.view.View;

/**
 * Click callback that also passes two views, for example as shared elements in a transition.
 */
public interface ItemTransitionListener
{

    void onItemClick(int paramInt, Object paramObject, View paramView1, View paramView2);

}
