/*
 * Draws, on top of the rows, a one-pixel light grey rectangle along the bottom of each attached
 * child, inset by the list's side padding.
 */
package com.jallerel.network.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One-pixel grey line under every row of a vertical list except the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context) {
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short of the child count, so the last laid-out child gets no line; a child
        // bottom of 120 gives a rect from 120 to 121.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            float bottom = child.getBottom();
            c.drawRect(left, bottom, right, bottom + 1, paint);
        }
    }
}
