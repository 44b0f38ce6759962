package com.jallerel.album.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jallerel.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the microphone's recent amplitudes as vertical lines scrolling from right to left.
 */
public class RecorderVisualizerView extends View {

    private static final int LINE_WIDTH = 4;
    private static final int LINE_SCALE = 75;

    private final List<Float> mAmplitudes = new ArrayList<>();
    private final Paint mPaint = new Paint();
    private int mWidth;
    private int mHeight;

    public RecorderVisualizerView(Context context, Widget widget, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(widget != null ? widget.getTitleColor() : 0xFFFFFFFF);
        mPaint.setStrokeWidth(LINE_WIDTH);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
    }

    public void addAmplitude(float amplitude) {
        mAmplitudes.add(amplitude);
        if (mWidth > 0 && mAmplitudes.size() * LINE_WIDTH >= mWidth) mAmplitudes.remove(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int middle = mHeight / 2;
        float x = mWidth;
        for (int i = mAmplitudes.size() - 1; i >= 0; i--) {
            float scaled = mAmplitudes.get(i) / LINE_SCALE;
            x -= LINE_WIDTH;
            canvas.drawLine(x, middle + scaled / 2, x, middle - scaled / 2, mPaint);
        }
    }
}
