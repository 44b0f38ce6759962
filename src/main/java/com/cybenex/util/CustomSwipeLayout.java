package com.cybenex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cybenex.notifications.listeners.NotificationDismissListener;
import com.cybenex.notifications.swipelist.SwipeLayout;

/**
 * The SDK's swipe row: a tap is reported to the row's click listener, and a row that a dismiss
 * listener watches is dismissed (by its position) once it is swiped open.
 */
public class CustomSwipeLayout extends SwipeLayout {

    public interface OnClickItemListener {
        void onClick(View v);
    }

    private OnClickItemListener onClickItemListener;
    private NotificationDismissListener dismissListener;
    private int position;

    public CustomSwipeLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) onClickItemListener.onClick(v);
            }
        });
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        onClickItemListener = listener;
    }

    public void setListener(NotificationDismissListener listener) {
        dismissListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onSwipedOpen() {
        if (dismissListener != null) dismissListener.onNotificationDismiss(position);
    }
}
