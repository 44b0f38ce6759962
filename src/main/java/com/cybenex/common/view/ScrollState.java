package com.cybenex.common.view;

/**
 * <p>Scroll state with its possible values.</p>
 */
public enum ScrollState {
    /**
     * Direction reported when a touch ends; STOP means no direction.
     */
    STOP, UP, DOWN
}
