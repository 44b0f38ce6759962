/*
 * Single no-argument callback, leaving what to do entirely to the implementer.
 */
package com.cybenex.interactions.listeners;

public interface GetInteractionAnswers {
    void getInteractionAnswers();
}
