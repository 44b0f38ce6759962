package com.cybenex.customview;

/**
 * What an ActionLayout stands for (its "type" attribute): 0 a menu action, 4, 5 and 6 a sort
 * option that is handed to the listener as it is.
 */
public final class SortType {

    private SortType() {
    }

    public static final class Parser {

        private Parser() {
        }

        /** A value that is no sort option reads as a menu action (0). */
        public static int fromInt(int value) {
            return value >= 4 && value <= 6 ? value : 0;
        }
    }
}
