/*
 * Enumerates the two swipe list modes, Single and Multiple.
 */
package com.cybenex.notifications.swipelist.util;

public class Attributes {

    public enum Mode {
        Single, Multiple;
    }
}
