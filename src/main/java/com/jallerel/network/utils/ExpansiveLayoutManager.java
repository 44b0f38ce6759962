package com.jallerel.network.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list manager that lets the list grow to show all of its rows (wrap content) inside a
 * dialog, rather than scrolling.
 */
public class ExpansiveLayoutManager extends LinearLayoutManager {

    public ExpansiveLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
