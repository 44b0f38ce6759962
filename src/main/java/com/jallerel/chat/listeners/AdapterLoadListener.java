/*
 * Declares one callback, adapterLoaded, with no arguments, for when an adapter finishes loading.
 */
package com.jallerel.chat.listeners;

public interface AdapterLoadListener {
    void adapterLoaded();
}
