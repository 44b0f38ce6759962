/*
 * Callback with no arguments, invoked as setUrl.
 */
package com.cybenex.socialfeed.listeners;

public interface SetUrlListener {

    void setUrl();
}
