/*
 * Holds the Mode enum, Single or Multiple, that swipe item managers report and accept.
 */
package com.jallerel.network.swipelist.util;

public class Attributes {
    public enum Mode {
        Single,
        Multiple
    }
}
