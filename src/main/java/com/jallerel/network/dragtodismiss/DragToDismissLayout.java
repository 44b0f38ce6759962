/*
 * Inflates a media row and lets its image container be dragged with a finger, fading the
 * background as the container moves vertically away from the screen's centre. On release the fade
 * decides what happens: far enough and the DragListener's OnRelease is called, otherwise the
 * container animates back to the centre and the background returns to full opacity. init computes
 * the screen centre and the largest possible distance once, and the touch handler uses them.
 */
package com.jallerel.network.dragtodismiss;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallerel.network.R;

public class DragToDismissLayout extends RelativeLayout {

    /**
     * Offset from the finger's raw position to the container's position, set on ACTION_DOWN so
     * that each move keeps the point where the finger grabbed the container.
     */
    private float xCoOrdinate;
    private float yCoOrdinate;
    private double screenCenterY;
    private double screenCenterX;
    private double maxHypo;
    /**
     * Fade amount from 0 to 255 from the last touch event; higher means further from the vertical
     * centre.
     */
    private int alpha;
    private DragListener mDragListener;

    public DragToDismissLayout(Context context) {
        super(context);
        init(context);
    }

    public DragToDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragToDismissLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DragToDismissLayout(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context mContext) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.row_swipe_video, this, true);
        final View rootView = itemView.findViewById(R.id.root);
        final View imageContainer = itemView.findViewById(R.id.imageContainer);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        ImageView playButton = (ImageView) itemView.findViewById(R.id.playButton);

        rootView.getBackground().setAlpha(255);

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        screenCenterX = (displayMetrics.widthPixels / 2);
        // The centre leaves out the status bar, and the integer division happens before the value
        // is stored as a double.
        screenCenterY = ((displayMetrics.heightPixels - DragUtils.getStatusBarHeight(mContext)) / 2);
        // Distance from the centre to a corner, used to scale the fade. Example: 1080x1920 with a
        // 60 px status bar gives a centre of (540, 930) and a maximum of about 1075.
        maxHypo = Math.hypot(screenCenterX, screenCenterY);


        imageContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {

                // Measured from the container's position before this event's move is applied, so
                // the fade trails the finger by one event.
                double coordinateY = imageContainer.getY() + (imageContainer.getHeight() / 2);
                double coordinateX = imageContainer.getX() + imageContainer.getWidth() / 2;

                double diffWidth = screenCenterX - coordinateX;
                double diffHeight = screenCenterY - (coordinateY);

                // background fades out as the image is dragged vertically away from the center
                double hypo = Math.hypot(0, diffHeight);
                // Only vertical distance counts, and the division is on integers: a 400 px offset
                // with a maximum of 1075 gives 255 * 400 / 1075 = 94, so the background alpha
                // becomes 161.
                alpha = ((int) (255.0 * hypo)) / ((int) maxHypo);
                if (alpha < 255) {
                    // mutate gives this view its own drawable state, so the alpha change does not
                    // reach other users of the same drawable.
                    rootView.getBackground().mutate();
                    rootView.getBackground().setAlpha(255 - (alpha));

                }

                switch (m.getActionMasked()) {

                    // Returning true for DOWN is what keeps the later MOVE and UP events coming to
                    // this listener.
                    case MotionEvent.ACTION_DOWN:
                        xCoOrdinate = imageContainer.getX() - m.getRawX();
                        yCoOrdinate = imageContainer.getY() - m.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A zero duration puts the container under the finger at once.
                        imageContainer.animate().x(m.getRawX() + xCoOrdinate).y(m.getRawY() + yCoOrdinate).setDuration(0).start();
                        break;
                    case MotionEvent.ACTION_UP:

                        // Alpha above 150 needs a vertical offset of about 637 px with the 1075
                        // maximum from the example above.
                        if (alpha > 150) {
                            if (mDragListener != null) {
                                mDragListener.OnRelease();
                            }
                        } else {
                            // Moves the container to the left edge and centres it vertically, over
                            // 100 ms.
                            imageContainer.animate().x(0).y((float) (screenCenterY) - imageContainer.getHeight() / 2).setDuration(100).start();
                            rootView.getBackground().setAlpha(255);
                        }
                    // UP has no break, so it also reaches this return and reports false.
                    default:
                        return false;
                }
                return true;
            }
        });


    }

    public void setDragListener(DragListener dragListener) {
        this.mDragListener = dragListener;
    }

    public interface DragListener {

        void OnRelease();
    }


}
