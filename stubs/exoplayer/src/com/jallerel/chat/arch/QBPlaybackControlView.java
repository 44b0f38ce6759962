/*
 * Stand-in for QBPlaybackControlView (an ExoPlayer playback control view from outside code, not
 * served), in the package its callers name. Callers only pass it around as the view a player is
 * bound to; it is a plain layout.
 */
package com.jallerel.chat.arch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QBPlaybackControlView extends FrameLayout {
    public QBPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
