package com.cybenex.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The home screen's full-screen layers: the feed's state layer (empty, error, no connection) and
 * the loading overlay that stands over the feed while it loads.
 */
public class UnifiedLayout extends RelativeLayout {

    public UnifiedLayout(Context context) {
        super(context);
    }

    public UnifiedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
