/*
 * Renders one artist row with image, name and track count. bind sets the text first, then asks the
 * shared artist image source to fill the image, allowing downloads only when ArtistUtil permits
 * for this context. A finished download reports the bind-time position to the caller's loader.
 * release empties the image view.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.DataProvider;
import com.renbevo.app.R;
import com.renbevo.app.artist.ArtistImageDataSource;
import com.renbevo.app.artist.ArtistUtil;
import com.renbevo.app.protocol.model.Artist;
import com.renbevo.app.util.ResourceUtil;

public class ArtistListItemView extends BaseLinearLayout {

    private ImageView mArtistArtView;
    private TextView mArtistNameTextView;
    private TextView mSongCountView;

    public ArtistListItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_artist_list_item;
    }

    @Override
    protected void onAfterViews() {
        mArtistArtView = (ImageView) findViewById(R.id.artistArtView);
        mArtistNameTextView = (TextView) findViewById(R.id.artistNameTextView);
        mSongCountView = (TextView) findViewById(R.id.songCountView);
    }

    public void bind(Artist artist, final int position, @NonNull final OnArtistImageLoader onArtistImageLoader) {
        mArtistNameTextView.setText(artist.getName());
        // Visibility is set on every bind, so the name shows whatever state the layout or earlier
        // code left it in.
        mArtistNameTextView.setVisibility(VISIBLE);
        mSongCountView.setText(ResourceUtil.getSongCountString(getResources(), artist.getNumberOfTrack()));
        DataProvider.getArtistImageDataSource().setArtistImage(artist, mArtistArtView, ArtistUtil.canDownloadArt(getContext()), new ArtistImageDataSource.OnArtistImageCallback() {
            @Override
            public void onImageDownloaded() {
                // Reports the position captured at bind time, not where the row is now.
                onArtistImageLoader.onArtistImageDownloaded(position);
            }

            @Override
            public void onImageDownloadFailed() {

            }
        });

    }

    public ImageView getImageView() {
        return mArtistArtView;
    }

    public void release() {
        mArtistArtView.setImageDrawable(null);
        mArtistArtView.setBackground(null);
    }

    /**
     * This interface is separate from ArtistItemView's interface of the same shape, so a listener
     * must implement the one that matches the view it is bound to.
     */
    public interface OnArtistImageLoader {
        void onArtistImageDownloaded(int adapterPosition);
    }
}
