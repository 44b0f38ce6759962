/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException (outside code, not served): the error a player
 * reports to its listener. Callers only name the type.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
