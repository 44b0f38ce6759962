/*
 * Callbacks for taps on a sort menu's main button and its options.
 */
package com.cybenex.customview;

public interface MenuActionButtonListener {
    void onMainActionClick();

    void onSubActionClick(int id);
}
