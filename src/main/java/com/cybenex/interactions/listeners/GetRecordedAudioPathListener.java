/*
 * Single callback that hands one file path string to the implementer.
 */
package com.cybenex.interactions.listeners;

public interface GetRecordedAudioPathListener {
    public void getRecordeAudioPath(String filePath);
}
