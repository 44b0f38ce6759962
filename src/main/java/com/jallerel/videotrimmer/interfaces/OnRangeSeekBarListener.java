/*
 * Callbacks for a RangeSeekBarView at creation, seek start, seeking and seek stop; each passes the
 * bar, a thumb index and that thumb's value.
 */
package com.jallerel.videotrimmer.interfaces;

import com.jallerel.videotrimmer.view.RangeSeekBarView;

public interface OnRangeSeekBarListener {

    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
