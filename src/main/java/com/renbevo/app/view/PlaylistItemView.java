/*
 * Row for one playlist name. bind sets the text and makes a tap anywhere on the row report that
 * name to the given callback, which may be null.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renbevo.app.R;

public class PlaylistItemView extends BaseLinearLayout {

    private TextView mNameView;

    public PlaylistItemView(Context context) {
        super(context);
    }

    public PlaylistItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaylistItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAfterViews() {
        mNameView = findViewById(R.id.playlist_name_view);
    }

    public void bind(final String name, final OnPlaylistCallback onPlaylistCallback) {
        mNameView.setText(name);
        // The listener captures the name from this bind call. Rebinding a reused row replaces it,
        // so later taps report the new name.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlaylistCallback != null) {
                    onPlaylistCallback.onPlaylistItemClicked(name);
                }
            }
        });
    }

    public interface OnPlaylistCallback {
        void onPlaylistItemClicked(String name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_playlist_item;
    }
}
