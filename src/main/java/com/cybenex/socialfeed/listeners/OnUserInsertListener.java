/*
 * Callback with no arguments, invoked as onUserInsert.
 */
package com.cybenex.socialfeed.listeners;

public interface OnUserInsertListener {

     void onUserInsert();
}
