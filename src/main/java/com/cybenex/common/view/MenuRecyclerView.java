/*
 * A RecyclerView with the platform's three view constructors, each passing straight to
 * RecyclerView, so it can be built in code or inflated from a layout, with or without a default
 * style attribute.
 */
package com.cybenex.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The legacy home screen's grid of menus.
 */
public class MenuRecyclerView extends RecyclerView {

    public MenuRecyclerView(Context context) {
        super(context);
    }

    public MenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
