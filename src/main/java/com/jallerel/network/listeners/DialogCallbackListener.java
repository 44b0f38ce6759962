/*
 * Single no-argument callback, named for passing a dialog click back to its owner.
 */
package com.jallerel.network.listeners;

public interface DialogCallbackListener
{
    void getDialogClickCallback();
}
