/*
 * Opens the recorder through HEPickerManager.openRecorder, whose listener checks the picker type
 * and collects the returned files. Two touch-downs on the record button, 1500 ms apart in event
 * time, make a clip. Done then hands back an AudioFile whose folder is
 * AlbumUtils.getRecordingPath. The test also reads the matching row back from the MediaStore's
 * audio table.
 */
package com.jallerel.album.app.album;

import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.jallerel.album.AudioFile;
import com.jallerel.album.PickerTestBase;
import com.jallerel.album.R;
import com.jallerel.album.util.AlbumUtils;
import com.jallerel.network.hepickerhelper.HEPickerManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Records audio on the recorder screen: one tap starts, the next stops, done saves the recording
 * in the MediaStore and hands it back.
 */
public class RecorderActivityTest extends PickerTestBase {

    @Test
    public void recordsAndReturnsTheRecording() throws Exception {
        ArrayList<Object> result = new ArrayList<>();
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HEPickerManager.openRecorder(caller, new HEPickerManager.HEPickerListener() {
            @Override
            public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList list) {
                assertEquals(HEPickerManager.PICKER_TYPE.RECORDER, pickerType);
                result.addAll(list);
            }

            @Override
            public void onCancel(String errorMsg) {
            }
        });
        RecorderActivity recorder = next(caller, RecorderActivity.class);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.rlRoot).getVisibility());

        View record = recorder.findViewById(R.id.ivRecordPause);
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A second ACTION_DOWN, not an ACTION_UP, ends the recording. The play slider shown
        // afterwards confirms a clip exists.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.btnPlaySlider).getVisibility());
        tapMenu(recorder, R.id.album_menu_done);

        AudioFile audio = (AudioFile) result.get(0);
        assertTrue(recorder.isFinishing());
        assertNull(RecorderActivity.sResult); // the caller's listener is let go
        assertEquals(AlbumUtils.getRecordingPath(recorder).getAbsolutePath(), new File(audio.getmData()).getParent());
        // The file name is recording_, eight digits, three two-digit groups joined by underscores,
        // and the 3gp extension.
        assertTrue(audio.getmTitle().matches("recording_\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.3gp"));
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // No other audio was added in this test, so the first row of the audio table belongs
            // to the recording.
            assertTrue(row.moveToFirst());
            assertEquals(audio.getmData(), row.getString(0));
        }
    }
}
