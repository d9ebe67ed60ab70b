/*
 * Renders one album row with cover art, album name and artist. bind stretches the art to fill its
 * view and requests the album's art from the shared source with no listener, then sets both text
 * lines. release empties the image view's drawable, background and color filter.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.protocol.model.Album;

public class AlbumListItemView extends BaseLinearLayout {

    private ImageView mAudioAlbumArtView;
    private TextView mAlbumNameTextView;
    private TextView mArtistNameTextView;

    public AlbumListItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_album_list_item;
    }

    @Override
    protected void onAfterViews() {
        mAudioAlbumArtView = (ImageView) findViewById(R.id.audioAlbumArtView);
        mAlbumNameTextView = (TextView) findViewById(R.id.albumNameTextView);
        mArtistNameTextView = (TextView) findViewById(R.id.artistNameTextView);
    }

    public void bind(Album album) {
        // FIT_XY scales the art to the view's exact bounds, ignoring its aspect ratio.
        mAudioAlbumArtView.setScaleType(ImageView.ScaleType.FIT_XY);
        DataProvider.getAlbumArtDataSource().setAlbumArt(mAudioAlbumArtView, album, null);
        mAlbumNameTextView.setText(album.getTitle());
        mArtistNameTextView.setText(album.getArtist());
    }


    public ImageView getImageView() {
        return mAudioAlbumArtView;
    }

    public void release() {
        mAudioAlbumArtView.setImageDrawable(null);
        mAudioAlbumArtView.setBackground(null);
        // The color filter is cleared as well, so any tint left on the view does not carry over to
        // the next bind.
        mAudioAlbumArtView.setColorFilter(null);
    }
}
