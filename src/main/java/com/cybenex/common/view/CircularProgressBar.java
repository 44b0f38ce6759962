/*
 * Draws a grey full ring, a blue arc over it that starts at the top and runs clockwise in
 * proportion to the progress, and the title centred inside. Each setter invalidates the view so
 * that it redraws.
 */
package com.cybenex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with the progress (0 to 100) and shows a title, such as "42%", in its middle.
 */
public class CircularProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;
    private String title = "";

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4dp and the text 14dp, both scaled by the screen density.
        ringPaint.setStrokeWidth(4 * density);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(14 * density);
        titlePaint.setColor(Color.DKGRAY);
    }

    public void setProgress(int progress) {
        // Clamps the value to 0 to 100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        invalidate();
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        // Insets the ring by the stroke width, so the stroke, which is drawn centred on the path,
        // is not cut off at the view's edges.
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawOval(ring, ringPaint);
        ringPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        // The arc starts at -90 degrees, which is twelve o'clock. A progress of 25 sweeps 90
        // degrees, to three o'clock.
        canvas.drawArc(ring, -90, 360f * progress / 100, false, ringPaint);
        // Centres the text vertically, where ascent is negative. With a height of 100, an ascent
        // of -13 and a descent of 3, the baseline is at 55.
        canvas.drawText(title, getWidth() / 2f, (getHeight() - titlePaint.ascent() - titlePaint.descent()) / 2f, titlePaint);
    }
}
