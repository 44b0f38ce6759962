/*
 * Single no-argument callback, onContinue, that passes no data.
 */
package com.cybenex.interactions.listeners;

public interface InteractionActionDialogListener {
    void onContinue();
}
