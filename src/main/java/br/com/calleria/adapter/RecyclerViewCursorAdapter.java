/*
 * Abstract base for RecyclerView adapters backed by a cursor it owns. swapCursor closes the
 * previous cursor and refreshes the list; the item count is 0 while there is no cursor.
 */
package br.com.calleria.adapter;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    public RecyclerViewCursorAdapter(Cursor cursor) {
        swapCursor(cursor);
    }

    @Override
    public int getItemCount() {
        int result = 0;
        if (cursor != null)
            result = cursor.getCount();
        return result;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void swapCursor(Cursor newCursor) {

        // Passing the current cursor again returns early, so a cursor still in use is never closed
        // by mistake.
        if (cursor == newCursor)
            return;

        if(cursor != null) {
            cursor.close();
        }

        this.cursor = newCursor;
        this.notifyDataSetChanged();

    }

    /**
     * Returns the cursor unmoved when it is null or closed, so callers must check before reading
     * columns.
     */
    public Cursor moveToPosition(int index) {
        if (cursor != null && !cursor.isClosed())
            cursor.moveToPosition(index);
        return cursor;
    }
}
