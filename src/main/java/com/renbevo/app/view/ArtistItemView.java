/*
 * Renders one artist card with name, image and track count, placing the artist's placeholder color
 * behind the image. bind fills the card and asks the shared artist image source to load the
 * picture, passing whether downloads are allowed here. When a download finishes, the caller's
 * loader is told the position the card was bound for. release clears the image, and
 * getArtistImageView exposes it.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.artist.ArtistImageDataSource;
import com.renbevo.app.artist.ArtistUtil;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.util.ResourceUtil;

public class ArtistItemView extends BaseLinearLayout{

    private ImageView mArtistImageView;
    private CardView mCardView;
    private TextView mArtistNameView;
    private TextView mAlbumCountView;

    public ArtistItemView(Context context) {
        super(context);
    }

    public ArtistItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtistItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_artist_item;
    }

    @Override
    protected void onAfterViews() {
        mArtistImageView = (ImageView) findViewById(R.id.artist_image_view);
        mArtistNameView = (TextView) findViewById(R.id.artist_name_view);
        mCardView = (CardView) findViewById(R.id.artist_image_card_view);
        mAlbumCountView = (TextView)findViewById(R.id.album_count_view);
    }

    public void bind(Artist artist, final int position, @NonNull final OnArtistImageLoader onArtistImageLoader) {
        // The placeholder's start color fills the card so that something shows before, or without,
        // a loaded image.
        mCardView.setCardBackgroundColor(artist.getPlaceHolderColor().getStartColor());
        mArtistNameView.setText(artist.getName());
        // position is captured at bind time, so the callback reports that value even if the card
        // has since been rebound to another artist.
        DataProvider.getArtistImageDataSource().setArtistImage(artist, mArtistImageView, ArtistUtil.canDownloadArt(getContext()), new ArtistImageDataSource.OnArtistImageCallback() {
            @Override
            public void onImageDownloaded() {
                onArtistImageLoader.onArtistImageDownloaded(position);
            }

            @Override
            public void onImageDownloadFailed() {

            }
        });
        // Shows the artist's track count through the shared song-count text.
        mAlbumCountView.setText(ResourceUtil.getSongCountString(getResources(), artist.getNumberOfTrack()));
    }

    public ImageView getArtistImageView() {
        return mArtistImageView;
    }

    public void release() {
        mArtistImageView.setImageDrawable(null);
        mArtistImageView.setBackground(null);
    }

    /**
     * Receives the adapter position that was given to bind, once that artist's image has
     * downloaded.
     */
    public interface OnArtistImageLoader {
        void onArtistImageDownloaded(int adapterPosition);
    }
}
