/*
 * Callback contract for being told that a video has finished preparing.
 */
package com.jallerel.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();

}
