/*
 * Song row for the now playing list that binds like SongItemView and then sets the title, artist
 * and duration text to white. The colors are set after super.bind, so the white is what remains.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.graphics.Color;

import com.renbevo.app.protocol.model.Song;

public class NowPlayingItemView extends SongItemView {

    public NowPlayingItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(Song song) {
        super.bind(song);
        mAudioNameTextView.setTextColor(Color.WHITE);
        mArtistNameTextView.setTextColor(Color.WHITE);
        mAudioDurationTextView.setTextColor(Color.WHITE);
    }
}
