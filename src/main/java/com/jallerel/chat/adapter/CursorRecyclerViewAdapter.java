package com.jallerel.chat.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/** A RecyclerView adapter over a Cursor's rows: row n is bound with the cursor moved to n. */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor cursor;

    public CursorRecyclerViewAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void onBindViewHolderCursor(VH holder, Cursor cursor, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            onBindViewHolderCursor(holder, cursor, position);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /** Shows the new cursor's rows and closes the old cursor. */
    public void swapCursor(Cursor newCursor) {
        if (newCursor == cursor) return;
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        if (old != null) old.close();
    }
}
