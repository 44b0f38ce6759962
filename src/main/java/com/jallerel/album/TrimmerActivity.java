/*
 * Lets the user pick a start and end on a range bar and cuts the MP4 at the given path to that
 * span. It returns the new file's path as the activity result. onCreate parses the movie once to
 * get its length in milliseconds; the bar's two thumbs are percentages of that length. Moving a
 * thumb refreshes the range text, and the done menu item runs trim synchronously in the click
 * handler. trim rebuilds the movie from cropped copies of its tracks and writes it to the
 * compression folder.
 */
package com.jallerel.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.jallerel.album.app.album.SelcetedListActivity;
import com.jallerel.album.util.AlbumUtils;
import com.jallerel.videotrimmer.interfaces.OnRangeSeekBarListener;
import com.jallerel.videotrimmer.view.RangeSeekBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Trims the MP4 video at EXTRA_VIDEO_PATH to the range chosen on the range bar and returns the
 * path of the trimmed copy in the same extra. The cut is made on the MP4's samples (no
 * re-encoding); a video track's start moves back to its nearest key frame.
 */
public class TrimmerActivity extends AppCompatActivity implements OnRangeSeekBarListener {

    private String mPath;
    /**
     * The longest track's length in milliseconds, or 0 when the file can't be parsed. The range
     * text and the cut are both computed from it.
     */
    private long mDurationMs;
    private RangeSeekBarView mRangeSeekBar;
    private TextView mTvRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_trimmer);
        mPath = getIntent().getStringExtra(SelcetedListActivity.EXTRA_VIDEO_PATH);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.album_trim_title);
        toolbar.inflateMenu(R.menu.album_menu_selected_list);
        toolbar.setOnMenuItemClickListener(this::onMenuItem);
        toolbar.setNavigationIcon(R.drawable.album_ic_back_white);
        toolbar.setNavigationOnClickListener(v -> finish());

        mTvRange = findViewById(R.id.tv_range);
        mRangeSeekBar = findViewById(R.id.range_seek_bar);
        mRangeSeekBar.addOnRangeSeekBarListener(this);
        // Any parse failure is caught and leaves the length at 0. The screen still opens, showing
        // a zero range.
        try {
            mDurationMs = durationMs(MovieCreator.build(mPath));
        } catch (IOException | RuntimeException e) {
            mDurationMs = 0;
        }
        showRange();
    }

    private boolean onMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.album_menu_done) {
            // Thumb values are percentages from 0 to 100, and the result is truncated to whole
            // milliseconds. For example, a 60000 ms video with the thumb at 25 gives 60000 * 25 /
            // 100 = 15000 ms.
            long start = (long) (mDurationMs * mRangeSeekBar.getThumbValue(0) / 100);
            long end = (long) (mDurationMs * mRangeSeekBar.getThumbValue(1) / 100);
            try {
                // The file is parsed and written in the menu click itself, so the screen waits
                // until trim returns.
                String trimmed = trim(mPath, start, end);
                setResult(RESULT_OK, new Intent().putExtra(SelcetedListActivity.EXTRA_VIDEO_PATH, trimmed));
                finish();
            } catch (IOException | RuntimeException e) {
                Toast.makeText(this, R.string.cant_trim, Toast.LENGTH_SHORT).show();
            }
        }
        // Returns true for every item, so every menu click counts as handled.
        return true;
    }

    private void showRange() {
        mTvRange.setText(AlbumUtils.convertDuration((long) (mDurationMs * mRangeSeekBar.getThumbValue(0) / 100))
                + " - " + AlbumUtils.convertDuration((long) (mDurationMs * mRangeSeekBar.getThumbValue(1) / 100)));
    }

    /**
     * A track's duration is counted in its own timescale units. Multiplying by 1000 before
     * dividing keeps millisecond precision: a duration of 90000 at timescale 600 gives 90000 *
     * 1000 / 600 = 150000 ms.
     */
    private static long durationMs(Movie movie) {
        long duration = 0;
        for (Track track : movie.getTracks()) {
            duration = Math.max(duration, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
        }
        return duration;
    }

    /**
     * Writes the samples of every track between startMs and endMs to a new MP4 file.
     */
    String trim(String path, long startMs, long endMs) throws IOException {
        Movie movie = MovieCreator.build(path);
        // The tracks are copied and the movie's list is emptied, so the cropped tracks replace the
        // originals in the same Movie.
        List<Track> tracks = new ArrayList<>(movie.getTracks());
        movie.setTracks(new ArrayList<Track>());
        for (Track track : tracks) {
            long timescale = track.getTrackMetaData().getTimescale();
            long[] durations = track.getSampleDurations();
            long time = 0;
            // first becomes the first sample that starts at or after startMs. last becomes the
            // first sample that starts at or after endMs and is used as the end of the range. last
            // stays at the sample count when endMs lies beyond the last sample's start.
            int first = -1, last = durations.length;
            for (int i = 0; i < durations.length; i++) {
                // Compares time / timescale seconds against ms / 1000 without dividing. For
                // example, at timescale 1000, time 2000 matches startMs 2000 because 2000 * 1000
                // >= 2000 * 1000.
                if (first < 0 && time * 1000 >= startMs * timescale) first = i;
                if (time * 1000 >= endMs * timescale) {
                    last = i;
                    break;
                }
                time += durations[i];
            }
            // When startMs falls after every sample's start, first is the sample count, which
            // leaves an empty crop.
            if (first < 0) first = durations.length;
            long[] sync = track.getSyncSamples();
            // Sync sample numbers are 1-based, hence s - 1. With the table in ascending order,
            // this picks the last key frame at or before first: sync {1, 31, 61} with first 45
            // gives 30. When no entry qualifies, the crop starts at sample 0.
            if (sync != null) {
                int keyFrame = 0;
                for (long s : sync) if (s - 1 <= first) keyFrame = (int) (s - 1);
                first = keyFrame;
            }
            // Math.max turns a reversed range, for example when the start thumb passes the end
            // thumb, into an empty one.
            movie.addTrack(new CroppedTrack(track, first, Math.max(first, last)));
        }
        Container container = new DefaultMp4Builder().build(movie);
        // The file name uses the current time in milliseconds, so each trim writes a new file.
        File out = new File(AlbumUtils.getCompressionPath(this), "TRIM_" + System.currentTimeMillis() + ".mp4");
        // The stream is closed even when writing throws, and the IOException reaches the caller's
        // toast.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            container.writeContainer(stream.getChannel());
        }
        return out.getAbsolutePath();
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
        // The range text is refreshed on every thumb move.
        showRange();
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }
}
