/*
 * Keeps its own zoom matrix and scale: a pinch changes the scale within 1 to 4 around the fingers'
 * focus point, and a one-finger move shifts the image while it is zoomed. At scale 1 the view
 * drops the matrix and goes back to fit-center. Above scale 1 it switches to matrix scaling,
 * starting from the fit-center placement. With interaction off, touches get the plain ImageView
 * handling.
 */
package com.jallerel.network.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image the user can pinch to zoom (1x to 4x) and drag while zoomed. setInteractionListener(false)
 * turns the gestures off, e.g. for a video's preview under its play button.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean interactive = true;
    private float scale = 1f;
    /**
     * Last position of the dragging finger; each move shifts the image by the change since the
     * previous event.
     */
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total scale and turns it back into a step: at scale 3, a pinch
                // factor of 1.5 asks for 4.5, which is held to 4, so the step is 4/3.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setInteractionListener(boolean interactive) {
        this.interactive = interactive;
        if (!interactive) {
            scale = 1f;
            matrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    private void applyMatrix() {
        if (scale <= 1f) {
            matrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // On the first zoom, the fit-center placement is put before the zoom, so the picture
            // grows from where it was shown instead of jumping to the corner.
            Matrix base = new Matrix(getImageMatrix());
            base.postConcat(matrix);
            matrix.set(base);
            setScaleType(ScaleType.MATRIX);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, dragging continues from the other finger so the
                // image does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // While zoomed the image keeps the gesture, so the pager does not swipe away.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }
}
