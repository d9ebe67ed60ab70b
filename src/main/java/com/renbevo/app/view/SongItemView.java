/*
 * A song row whose layout id and view lookup hooks serve its base class, filled either from a Song
 * or with the missing-song placeholder. bind, showMissingSongView and release all use the fields
 * that onAfterViews sets, so they need it to have run first.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.ExtraUtil;

/**
 * A song row: round album art, title, artist and duration.
 */
public class SongItemView extends BaseLinearLayout {

    protected TextView mAudioNameTextView;
    protected TextView mArtistNameTextView;
    protected TextView mAudioDurationTextView;
    private ImageView mAlbumArtView;
    /**
     * The last colour passed to setBackgroundColor, so getBackgroundColor can return it; 0 until
     * one is set.
     */
    private int mBackgroundColor;

    public SongItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_song_item;
    }

    @Override
    protected void onAfterViews() {
        mAlbumArtView = findViewById(R.id.songAlbumArtView);
        mAudioNameTextView = findViewById(R.id.audioNameTextView);
        mArtistNameTextView = findViewById(R.id.artistNameTextView);
        mAudioDurationTextView = findViewById(R.id.audioDurationTextView);
    }

    public void bind(Song song) {
        mAudioNameTextView.setText(song.getTitle());
        mArtistNameTextView.setText(song.getArtist());
        // Milliseconds become minutes and zero-padded seconds: 61000 is 61 seconds, so 61 / 60 = 1
        // and 61 % 60 = 1 give "1:01".
        mAudioDurationTextView.setText(ExtraUtil.msToMinutesWithSec(song.getDuration()));
        // The album-art data source gets the view and the song and puts the art on the view.
        DataProvider.getAlbumArtDataSource().setSongAlbumArt(mAlbumArtView, song, null);
    }

    /**
     * For a row whose song is no longer in the library.
     */
    public void showMissingSongView() {
        mAudioNameTextView.setText(R.string.missing_song);
        mArtistNameTextView.setText(R.string.missing_song_tap_to_delete);
        // Null clears any duration that an earlier bind left on this row.
        mAudioDurationTextView.setText(null);
        mAlbumArtView.setImageResource(R.drawable.ic_default_album_circle);
    }

    public void release() {
        // Drops the art so the view no longer holds the drawable; bind or showMissingSongView sets
        // a new one.
        mAlbumArtView.setImageDrawable(null);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Stored before the view's own colour is set, so the getter and the drawn background
        // agree.
        mBackgroundColor = color;
        super.setBackgroundColor(color);
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }
}
