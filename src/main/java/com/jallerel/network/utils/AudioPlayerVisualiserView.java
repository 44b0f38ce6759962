/*
 * updateVisualizer keeps the latest sample array and asks for a redraw. onDraw then joins
 * consecutive samples with line segments across the full width, around the vertical centre.
 */
package com.jallerel.network.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform the platform Visualizer captures from the playing audio.
 */
public class AudioPlayerVisualiserView extends View {

    private byte[] bytes;
    private float[] points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioPlayerVisualiserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f);
    }

    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || bytes.length < 2) return;
        // The array is reused while it is large enough; each segment needs four floats.
        if (points == null || points.length < bytes.length * 4) {
            points = new float[bytes.length * 4];
        }
        int w = getWidth(), h = getHeight();
        for (int i = 0; i < bytes.length - 1; i++) {
            points[i * 4] = w * i / (float) (bytes.length - 1);
            // Reads the byte as an unsigned 8-bit sample centred on 128. A raw -128 (unsigned 128)
            // becomes 0, at y = h/2; a raw 0 becomes -128, at y = 0.
            points[i * 4 + 1] = h / 2f + ((byte) (bytes[i] + 128)) * (h / 2f) / 128;
            points[i * 4 + 2] = w * (i + 1) / (float) (bytes.length - 1);
            points[i * 4 + 3] = h / 2f + ((byte) (bytes[i + 1] + 128)) * (h / 2f) / 128;
        }
        // Only (length - 1) * 4 floats are drawn, so a larger reused array does not draw stale
        // points.
        canvas.drawLines(points, 0, (bytes.length - 1) * 4, paint);
    }
}
