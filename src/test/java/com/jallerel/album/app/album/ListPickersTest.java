/*
 * Opens each one-folder picker through HEPickerManager from a bare caller activity and checks what
 * reaches the listener. The listener copies a callback's picker type and items into fields, or a
 * cancel message into canceled. Each picking test seeds one matching file, sometimes beside one
 * that must be left out. It then picks the only row with pickFirst and checks the type and the
 * file's path. The empty case starts NullActivity by hand from the intent GifActivity asked for,
 * then feeds a cancel back.
 */
package com.jallerel.album.app.album;

import android.app.Activity;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallerel.album.AlbumFile;
import com.jallerel.album.AudioFile;
import com.jallerel.album.DocFile;
import com.jallerel.album.PickerTestBase;
import com.jallerel.album.R;
import com.jallerel.audioplayer.AudioExoPlayerDialog;
import com.jallerel.network.hepickerhelper.HEPickerManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-folder pickers (GIFs, documents, audio) as HEPickerManager opens them, and the empty
 * case, where NullActivity says so and the caller gets a cancel.
 */
public class ListPickersTest extends PickerTestBase {

    /**
     * Filled by onCallbacks; it stays empty when the picker cancels, which the empty-device test
     * checks.
     */
    private final ArrayList<Object> result = new ArrayList<>();
    private HEPickerManager.PICKER_TYPE resultType;
    private String canceled;
    private AppCompatActivity caller;

    private final HEPickerManager.HEPickerListener listener = new HEPickerManager.HEPickerListener() {
        @Override
        public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList list) {
            resultType = pickerType;
            result.addAll(list);
        }

        @Override
        public void onCancel(String errorMsg) {
            canceled = errorMsg;
        }
    };

    @Before
    public void setUpCaller() {
        caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void pickFirst(Activity picker) throws InterruptedException {
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Waiting for exactly one row also shows that the picker left out any other seeded file,
        // because a second row would keep this wait from ending.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        tapItem(picker, R.id.recycler_view, 0);
        tapMenu(picker, R.id.album_menu_done);
    }

    @Test
    public void picksAGif() throws Exception {
        addImage("Download", "still.png", 40, 40, 100);
        // still.png sits in the same folder, so only the GIF rule keeps it out of the one-row
        // list.
        File gif = addImage("Download", "dance.gif", 40, 40, 200);

        HEPickerManager.openGif(caller, listener);
        pickFirst(next(caller, GifActivity.class));

        assertEquals(HEPickerManager.PICKER_TYPE.GIF, resultType);
        assertEquals(gif.getAbsolutePath(), ((AlbumFile) result.get(0)).getPath());
    }

    @Test
    public void picksADocument() throws Exception {
        File pdf = addFile(MediaStore.Files.getContentUri("external"), "Documents", "report.pdf",
                "application/pdf", "%PDF-1.4".getBytes(), 100, 0);
        // An octet-stream file beside the PDF; the document list must leave it out for the one-row
        // wait to end.
        addFile(MediaStore.Files.getContentUri("external"), "Documents", "notes.bin",
                "application/octet-stream", new byte[8], 100, 0);

        HEPickerManager.openDocument(caller, listener);
        DocActivity docs = next(caller, DocActivity.class);
        pickFirst(docs);

        assertEquals(HEPickerManager.PICKER_TYPE.DOCUMENTS, resultType);
        DocFile doc = (DocFile) result.get(0);
        assertEquals(pdf.getAbsolutePath(), doc.getPath());
        // The title is the file's display name, extension included.
        assertEquals("report.pdf", doc.getTitle());
    }

    @Test
    public void playsAndPicksAudioWithTheRecorderOffered() throws Exception {
        File song = addFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "song.mp3",
                "audio/mpeg", new byte[128], 100, 61000);

        // Robolectric's MediaPlayer shadow needs media info registered for a path before it can
        // prepare that file. Here that is a 61000 ms length with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(61000, 0));

        HEPickerManager.openAudio(caller, listener);
        AudioActivity audio = next(caller, AudioActivity.class);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.fab).getVisibility());
        RecyclerView list = audio.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Tapping the row's play icon opens an AudioExoPlayerDialog that is already playing when
        // checked. It is dismissed before the same row is picked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPlay).performClick();
        AudioExoPlayerDialog player = (AudioExoPlayerDialog) ShadowDialog.getLatestDialog();
        assertTrue(player.isPlaying());
        player.dismiss();
        pickFirst(audio);

        assertEquals(HEPickerManager.PICKER_TYPE.PICK_AUDIO, resultType);
        AudioFile file = (AudioFile) result.get(0);
        assertEquals(song.getAbsolutePath(), file.getmData());
        // The duration comes back as the 61000 ms given for the file.
        assertEquals(61000, file.getmDuration());
    }

    @Test
    public void emptyDeviceShowsNullScreenAndCancels() throws Exception {
        HEPickerManager.openGif(caller, listener);
        GifActivity gif = next(caller, GifActivity.class);
        // With no GIFs on the device, GifActivity starts NullActivity for a result. Robolectric
        // only records that start, so the test builds NullActivity from the recorded intent
        // itself.
        await(() -> shadowOf(gif).peekNextStartedActivityForResult() != null);
        android.content.Intent nullIntent = shadowOf(gif).getNextStartedActivityForResult().intent;
        NullActivity empty = Robolectric.buildActivity(NullActivity.class, nullIntent).setup().get();
        assertEquals(app.getString(R.string.album_not_found_gif),
                ((TextView) empty.findViewById(R.id.tv_message)).getText().toString());

        empty.finish();
        // Handing RESULT_CANCELED back to GifActivity is what ends in the listener's onCancel with
        // "User canceled.", with no callback.
        shadowOf(gif).receiveResult(nullIntent, Activity.RESULT_CANCELED, null);

        assertEquals("User canceled.", canceled);
        assertEquals(0, result.size());
    }
}
