/*
 * Stand-in for the overscroll decor library (me.everything:overscroll-decor-android, not
 * served): tells the decorator whether a RecyclerView is scrolled to its very start or end; the
 * given item-touch callback stays attached to the list.
 */
package me.everything.android.ui.overscroll.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class RecyclerViewOverScrollDecorAdapter {

    private final RecyclerView recyclerView;

    public RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView, ItemTouchHelper.Callback itemTouchHelperCallback) {
        this.recyclerView = recyclerView;
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
    }

    public View getView() {
        return recyclerView;
    }

    public boolean isInAbsoluteStart() {
        return !recyclerView.canScrollVertically(-1);
    }

    public boolean isInAbsoluteEnd() {
        return !recyclerView.canScrollVertically(1);
    }
}
