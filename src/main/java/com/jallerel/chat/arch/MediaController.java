/*
 * Playback contract: play a Uri into a QBPlaybackControlView, pause, stop, or return to the start
 * position; the nested interface reports player view setup.
 */
package com.jallerel.chat.arch;

import android.net.Uri;

public interface MediaController {

    void onPlayClicked(QBPlaybackControlView imgPlay, Uri uri);
    void onStopAnyPlayback();
    void onStartPosition();
    void onPauseClicked();

    interface EventMediaController {

        void onPlayerInViewInit(final QBPlaybackControlView imgplay);
    }
}
