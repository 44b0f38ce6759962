/*
 * Media player callbacks: resume, pause, start and stop each receive the affected media Uri, and a
 * separate callback receives any ExoPlaybackException.
 */
package com.jallerel.chat.listeners;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface QBMediaPlayerListener {
    void onResume(Uri uri);

    void onPause(Uri uri);

    void onStart(Uri uri);

    void onStop(Uri uri);

    void onPlayerError(ExoPlaybackException e);
}
