/*
 * Contract for playing a Uri into a QBPlaybackControlView, and for pausing, stopping and resetting
 * the player.
 */
package com.jallerel.chat.arch;

import android.net.Uri;

public interface MediaManager {
    void playMedia(final QBPlaybackControlView mPlaybackControlView, Uri uri);
    void stopAnyPlayback();
    void pauseMedia();
    void resetMediaPlayer();
}
