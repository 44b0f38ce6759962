/*
 * The touch listener goes on the view passed to attachView, not on this view itself. startY and
 * downRawY are saved on ACTION_DOWN and shared by the move and release events of the same gesture.
 * Finger movement is measured in raw screen coordinates. The release threshold is a quarter of the
 * screen height.
 */
package com.jallerel.network.dragtodismiss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Image that the user drags to dismiss: attachView makes the given view follow the finger while
 * the root's background fades with the vertical distance; let go far enough away and the
 * listener's OnFinish runs, otherwise the image springs back and OnRelease runs.
 */
public class DragToDismissImageView extends ImageView {

    /**
     * Optional: every callback is null-checked, so dragging works without a listener.
     */
    private DragListener mDragListener;
    private float startY;
    private float downRawY;

    public DragToDismissImageView(Context context) {
        super(context);
    }

    public DragToDismissImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragToDismissImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachView(final View image, final View root) {
        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // Half the screen height. The background is fully faded at this distance, and
                // release dismisses beyond half of it: on a 1920 px screen, 960 px fades fully and
                // anything past 480 px dismisses.
                float maxDistance = getResources().getDisplayMetrics().heightPixels / 2f;
                switch (m.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = image.getY();
                        // Raw Y is used because event Y is relative to the view, which itself
                        // moves during the drag.
                        downRawY = m.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE: {
                        float dy = m.getRawY() - downRawY;
                        image.setY(startY + dy);
                        // Alpha falls linearly from 255 to 0 as the distance reaches maxDistance
                        // and is capped there; dy = 240 of 960 gives 255 - 63 = 192.
                        setBackgroundAlpha(root, 255 - (int) Math.min(255, 255 * Math.abs(dy) / maxDistance));
                        if (mDragListener != null) {
                            mDragListener.OnDrag();
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    // Cancel is handled like lifting the finger, so an interrupted gesture still
                    // either finishes or springs back.
                    case MotionEvent.ACTION_CANCEL: {
                        float dy = m.getRawY() - downRawY;
                        // Past the threshold, the image stays where it was dropped and the
                        // background stays faded; what happens next is left to OnFinish.
                        if (Math.abs(dy) > maxDistance / 2) {
                            if (mDragListener != null) {
                                mDragListener.OnFinish();
                            }
                        } else {
                            // The image glides back over 100 ms while the background returns to
                            // opaque at once.
                            image.animate().y(startY).setDuration(100).start();
                            setBackgroundAlpha(root, 255);
                            if (mDragListener != null) {
                                mDragListener.OnRelease();
                            }
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    private static void setBackgroundAlpha(View root, int alpha) {
        if (root != null && root.getBackground() != null) {
            // mutate() keeps the alpha change from reaching other views that share the same
            // drawable state.
            root.getBackground().mutate().setAlpha(alpha);
        }
    }

    public void setDragListener(DragListener dragListener) {
        this.mDragListener = dragListener;
    }

    public interface DragListener {
        void OnDrag();

        void OnFinish();

        void OnRelease();
    }
}
