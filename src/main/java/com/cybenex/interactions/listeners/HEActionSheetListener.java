/*
 * Single callback that reports a click on an action sheet by integer position.
 */
package com.cybenex.interactions.listeners;

public interface HEActionSheetListener {
    void onActionSheetClick(int position);
}
