/*
 * Callback contract that receives playback progress as a time, a maximum and a scale.
 */
package com.jallerel.videotrimmer.interfaces;

public interface OnProgressVideoListener {

    void updateProgress(int time, int max, float scale);
}
