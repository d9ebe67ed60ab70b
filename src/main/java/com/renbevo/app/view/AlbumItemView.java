/*
 * Renders one album tile with cover art, title, artist and a song count. bind stores the album so
 * getAlbumInfo can return it later, asks the shared album-art source to fill the image view, and
 * fills the three text views. getMusicArtView exposes the image view to callers, and release
 * clears that view's drawable and background.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.audio.AlbumArtDataSource;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.util.ResourceUtil;

public class AlbumItemView extends BaseLinearLayout {

    private Album mAlbum;

    private TextView mArtistNameView;

    private TextView mAlbumCountView;

    private TextView mMusicTitleView;

    private ImageView mMusicArtView;

    public AlbumItemView(Context context) {
        super(context);
    }

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_album_item;
    }

    @Override
    protected void onAfterViews() {
        mMusicArtView = (ImageView) findViewById(R.id.musicGridArtView);
        mMusicTitleView = (TextView) findViewById(R.id.musicGridTitleView);
        mArtistNameView = (TextView) findViewById(R.id.album_artist_view);
        mAlbumCountView = (TextView) findViewById(R.id.album_count_view);
    }

    /**
     * The album must not be null, because its title, artist and song count are read directly.
     */
    public void bind(Album album) {
        mAlbum = album;
        DataProvider.getAlbumArtDataSource().setAlbumArt(mMusicArtView, album, new AlbumArtDataSource.OnAlbumArtListener() {
            @Override
            public void onAlbumArtMissing(Album album) {
            }
        });
        mMusicTitleView.setText(album.getTitle());
        mArtistNameView.setText(album.getArtist());
        // ResourceUtil turns the album's song count into display text using this view's resources.
        mAlbumCountView.setText(ResourceUtil.getSongCountString(getResources(), album.getNumberSongs()));
    }

    private void showDefaultImage(Album album) {
        mMusicTitleView.setText(album.getTitle());
        mMusicTitleView.setVisibility(VISIBLE);
    }

    public ImageView getMusicArtView() {
        return mMusicArtView;
    }

    public Album getAlbumInfo() {
        return mAlbum;
    }

    public void release() {
        // Drops any image held as drawable or background, leaving the art view blank until the
        // next bind.
        mMusicArtView.setImageDrawable(null);
        mMusicArtView.setBackground(null);
    }
}
