/*
 * Base adapter that serves a RecyclerView from a Cursor: subclasses supply newView and bindView,
 * and this class moves the cursor to each position before bindView runs. When a fast scroll column
 * is named, an AlphabetIndexer over that column maps section letters to cursor positions.
 * changeCursor swaps in a new cursor, points the index at it, refreshes the list and closes the
 * old cursor.
 */
package com.renbevo.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;

import com.renbevo.app.util.StringHelper;

public abstract class RecyclerViewCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private Cursor mCursor;
    private AlphabetIndexer mAlphabetIndexer;

    public RecyclerViewCursorAdapter(Context context, Cursor cursor, String fastScrollKey) {
        mContext = context;
        mCursor = cursor;

        if (StringHelper.isNotBlank(fastScrollKey)) {
            // The sections are a space followed by A to Z, so section 0 is the space and section 1
            // is A.
            mAlphabetIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex(fastScrollKey),
                    " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            mAlphabetIndexer.setCursor(cursor);
        }
    }

    @Override
    public int getItemCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = newView(mContext, mCursor, parent);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cursor cursor = getCursor();
        // bindView reads from this one shared cursor, so the cursor must be moved to the row each
        // time before binding.
        cursor.moveToPosition(position);
        bindView(holder.itemView, mContext, cursor);
    }

    /**
     * Usable only when a fast scroll key was given, since the indexer is otherwise never created.
     * The result is a cursor position and does not count any extra rows a subclass adds.
     */
    public int getPositionForSection(int sectionIndex) {
        return mAlphabetIndexer.getPositionForSection(sectionIndex);
    }

    protected Cursor getCursor() {
        return mCursor;
    }

    protected Context getContext() {
        return mContext;
    }

    public void clear() {
        if (mCursor != null) {
            mCursor.close();
        }
    }

    public boolean isEmpty() {
        return getItemCount() <= 0;
    }

    public void changeCursor(Cursor cursor) {
        final Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    private Cursor swapCursor(Cursor newCursor) {
        // Swapping in the same cursor returns null, so changeCursor does not close the cursor
        // still in use.
        if (mCursor == newCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        mCursor = newCursor;
        // The index reads the new cursor, not the old one that the caller closes.
        if (mAlphabetIndexer != null) {
            mAlphabetIndexer.setCursor(newCursor);
        }
        // A null cursor too triggers notifyDataSetChanged, as the row count drops to zero.
        notifyDataSetChanged();
        return oldCursor;
    }

    public abstract void bindView(View view, Context context, Cursor cursor);

    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

    protected class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
