/*
 * Keeps a rolling list of amplitudes and draws one vertical bar for each, centred on the view's
 * middle and aligned to the right edge. addAmplitude and clear change only the list, so the view
 * shows a change on its next draw.
 */
package com.jallerel.network.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording level meter: each amplitude polled from the recorder becomes a vertical bar, newest
 * on the right, scrolling left once the view is full.
 */
public class VisualizerView extends View {

    private static final int LINE_WIDTH = 2;
    private static final int LINE_SCALE = 75;
    private final List<Float> amplitudes = new ArrayList<>();
    private final Paint paint = new Paint();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(LINE_WIDTH);
    }

    public void addAmplitude(float amplitude) {
        amplitudes.add(amplitude);
        // One bar per two pixels, so a 600 px wide view keeps 300 values; before layout the width
        // is 0, so nothing is trimmed and the list grows until the view has a width.
        int max = getWidth() / LINE_WIDTH;
        while (max > 0 && amplitudes.size() > max) {
            amplitudes.remove(0);
        }
    }

    public void clear() {
        amplitudes.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int middle = getHeight() / 2;
        // The bars end flush with the right edge: 300 bars in 600 px start at x = 0, while 10 bars
        // start at x = 580.
        float x = getWidth() - amplitudes.size() * LINE_WIDTH;
        for (float power : amplitudes) {
            // The amplitude is scaled down by 75 and split evenly above and below the middle:
            // 15000 gives 100 px on each side, a 200 px bar.
            float half = power / LINE_SCALE / 2;
            canvas.drawLine(x, middle + half, x, middle - half, paint);
            x += LINE_WIDTH;
        }
    }
}
