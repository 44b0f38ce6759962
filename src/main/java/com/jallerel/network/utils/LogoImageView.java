package com.jallerel.network.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Displays the Logo Image with proper ratio and its padding.
 */

public class LogoImageView extends AppCompatImageView {

    /**
     * constructor - context
     *
     * @param context context object
     */
    public LogoImageView(Context context) {
        super(context);
        init();
    }

    /**
     * constructor - context and image attributes
     *
     * @param context  context object
     * @param attrs    image attributes
     */
    public LogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * constructor
     *
     * @param context      context object
     * @param attrs        image attributes
     * @param defStyleAttr style id
     */
    public LogoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * init
     */
    private void init() {
        // Adds 10 px above and 10 px below; onMeasure adds the same 20 px to the height.
        setPadding(0, 10, 0, 10);
    }

    /**
     * on measure
     *
     * @param widthMeasureSpec  width measure spec
     * @param heightMeasureSpec height measure spec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both dimensions, so the incoming height spec is ignored; the
        // size set below replaces this result.
        super.onMeasure ( widthMeasureSpec, widthMeasureSpec );
        int width = MeasureSpec.getSize ( widthMeasureSpec );
        // Height follows width at about 0.20833 of it, e.g. width 480 gives 99, plus 20 padding
        // gives 119.
        int height = (int) ( width * 0.20833 ); // <-- Aspect ratio
        height = height + 20;
        setMeasuredDimension ( width, height );
    }

}
