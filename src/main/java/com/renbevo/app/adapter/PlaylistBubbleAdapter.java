/*
 * Supplies the default playlist bubbles for the horizontal list at the top of the playlist screen,
 * one BubbleView per name in MusicManager.DEFAULT_PLAY_LIST_NAME, and reports the tapped bubble's
 * name to the listener when one is set.
 */
package com.renbevo.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renbevo.app.manager.MusicManager;
import com.renbevo.app.view.BubbleView;

public class PlaylistBubbleAdapter extends BaseAdapter {

    public interface OnPlaylistBubbleClickListener {
        void onPlaylistBubbleClicked(String name);
    }

    private OnPlaylistBubbleClickListener mPlaylistBubbleClickListener;

    public PlaylistBubbleAdapter(OnPlaylistBubbleClickListener callback) {
        mPlaylistBubbleClickListener = callback;
    }

    @Override
    public int getCount() {
        return MusicManager.DEFAULT_PLAY_LIST_NAME.length;
    }

    @Override
    public Object getItem(int position) {
        return MusicManager.DEFAULT_PLAY_LIST_NAME[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so rows are told apart by position, not by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only rebound, so its name and click listener are replaced
        // on each call.
        BubbleView bubbleView = (BubbleView) convertView;
        if (bubbleView == null) {
            bubbleView = new BubbleView(parent.getContext());
        }

        final String name = MusicManager.DEFAULT_PLAY_LIST_NAME[position];
        bubbleView.bind(name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaylistBubbleClickListener != null) {
                    mPlaylistBubbleClickListener.onPlaylistBubbleClicked(name);
                }
            }
        });

        return bubbleView;
    }
}
