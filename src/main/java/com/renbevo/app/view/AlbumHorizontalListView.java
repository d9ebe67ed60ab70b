/*
 * Shows a titled horizontal strip of albums taken from a cursor. After inflation, onAfterViews
 * finds the title and list views. Each bind method then sets the title from a string resource,
 * wraps the cursor in its own adapter type and hands it, with the given width, to the list along
 * with the click listener. The three bind methods differ only in the adapter class, so each call
 * replaces whatever adapter the strip showed before.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.adapter.NewAlbumAdapter;
import com.renbevo.app.adapter.RecentlyAddedAdapter;
import com.renbevo.app.adapter.RecentlyPlayedAdapter;

public class AlbumHorizontalListView extends BaseLinearLayout {

    private TextView mTitleView;
    private HorizontalListView mHorizontalListView;

    public AlbumHorizontalListView(Context context) {
        super(context);
        // super(context) has already run onFinishInflate through the base class, so the inflated
        // flag makes this second call skip inflation and only reach the parent's onFinishInflate.
        onFinishInflate();
    }

    public AlbumHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumHorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_album_horizontal;
    }

    @Override
    protected void onAfterViews() {
        // Both lookups rely on R.layout.view_album_horizontal having already been inflated into
        // this view.
        mTitleView = (TextView) findViewById(R.id.titleView);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
    }

    public void bindNewAlbum(int titleId, Cursor cursor, int measuredWidth, HorizontalListView.OnHorizontalListItemClickListener itemClickListener) {
        mTitleView.setText(titleId);
        NewAlbumAdapter adapter = new NewAlbumAdapter(getContext(), cursor);
        mHorizontalListView.setAdapter(adapter, measuredWidth);
        mHorizontalListView.setOnItemClickListener(itemClickListener);
    }

    public void bindRecentlyAddedAlbum(int titleId, Cursor cursor, int measuredWidth, HorizontalListView.OnHorizontalListItemClickListener itemClickListener) {
        mTitleView.setText(titleId);
        RecentlyAddedAdapter adapter = new RecentlyAddedAdapter(getContext(), cursor);
        mHorizontalListView.setAdapter(adapter, measuredWidth);
        mHorizontalListView.setOnItemClickListener(itemClickListener);
    }

    public void bindRecentlyPlayedAlbum(int titleId, Cursor cursor, int measuredWidth, HorizontalListView.OnHorizontalListItemClickListener itemClickListener) {
        mTitleView.setText(titleId);
        RecentlyPlayedAdapter adapter = new RecentlyPlayedAdapter(getContext(), cursor);
        mHorizontalListView.setAdapter(adapter, measuredWidth);
        mHorizontalListView.setOnItemClickListener(itemClickListener);
    }
}
