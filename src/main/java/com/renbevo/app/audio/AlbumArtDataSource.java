/*
 * Puts album artwork into image views by asking an ImageLoader for the bitmap by album id. When
 * the loader reports a default image instead, it draws a placeholder tinted with the album's or
 * song's placeholder colors. The three public setters differ in scale type, in which placeholder
 * they draw and in which listener callback they fire. The song and dashboard setters clear any
 * color filter before loading, because the circular placeholder tints the view and that tint would
 * otherwise stay on a reused view.
 */
package com.renbevo.app.audio;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import com.renbevo.app.R;
import com.renbevo.app.loader.ImageLoader;
import com.renbevo.app.protocol.model.Album;
import com.renbevo.app.protocol.model.CustomColor;
import com.renbevo.app.protocol.model.Song;
import com.renbevo.app.util.BitmapUtil;

public class AlbumArtDataSource {
    /**
     * Created once in the constructor and shared by all three setters.
     */
    private ImageLoader mImageLoader;

    /**
     * Told after the album placeholder has been drawn, so the caller can react to an album with no
     * artwork.
     */
    public interface OnAlbumArtListener {
        void onAlbumArtMissing(Album album);
    }

    public void setAlbumArt(final ImageView imageView, final Album album, final OnAlbumArtListener listener) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        final long albumId = album.getId();

        mImageLoader.loadBitmap(albumId, imageView, false , new ImageLoader.OnImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {

            }

            @Override
            public void onSetDefaultImage(long imageId) {
                // The placeholder is drawn before the listener fires, so a listener that inspects
                // the view already sees the fallback in place.
                setDefaultAlbumDrawable(imageView, album);
                if (listener != null)
                    listener.onAlbumArtMissing(album);
            }
        });
    }

    /**
     * The loaded callback receives the loader's bitmap; the missing callback fires after the
     * circular placeholder is drawn.
     */
    public interface OnSongAlbumArtListener {
        void onSongAlbumArtLoaded(Bitmap bitmap);
        void onSongAlbumArtMissing();
    }

    public void setSongAlbumArt(final ImageView imageView, final Song song, final OnSongAlbumArtListener onSongAlbumArtListener) {
        // Cleared first because the circular placeholder sets a tint filter; without this, a view
        // that showed a placeholder before would tint the next loaded artwork.
        imageView.setColorFilter(null);

        mImageLoader.loadBitmap(song.getAlbumId(), imageView, true, new ImageLoader.OnImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                if (onSongAlbumArtListener != null)
                    onSongAlbumArtListener.onSongAlbumArtLoaded(bitmap);
            }

            @Override
            public void onSetDefaultImage(long imageId) {
                // The song fallback uses the song's own placeholder color, not the album's.
                setDefaultSongAlbumDrawable(imageView, song.getPlaceHolderColor());

                if (onSongAlbumArtListener != null)
                    onSongAlbumArtListener.onSongAlbumArtMissing();
            }
        });
    }

    /*
        Use for Album art which in dashboard view
     */
    public void setDashboardAlbumArt(final ImageView imageView, final Song song) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setColorFilter(null);

        final long albumId = song.getAlbumId();

        // Album ids of zero or below go straight to the placeholder with no loader request; for
        // example, an id of 0 never reaches loadBitmap.
        if (albumId <= 0) {
            setDefaultDashboardAlbumDrawable(imageView, song.getPlaceHolderColor());
            return;
        }

        mImageLoader.loadBitmap(albumId, imageView, false, new ImageLoader.OnImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {

            }

            @Override
            public void onSetDefaultImage(long imageId) {
                setDefaultDashboardAlbumDrawable(imageView, song.getPlaceHolderColor());
            }
        });
    }

    private void setDefaultAlbumDrawable(ImageView imageView, Album album) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // FIT_CENTER keeps the default album drawable at its aspect ratio, replacing the FIT_XY
        // stretch set in setAlbumArt. The layer drawable's gradient takes the album's placeholder
        // color.
        BitmapUtil.setLayerDrawableGradientColor(imageView.getContext(), imageView, R.drawable.ic_default_album,
                album.getPlaceHolderColor());
    }

    private void setDefaultSongAlbumDrawable(ImageView imageView, CustomColor color) {
        imageView.setImageResource(R.drawable.ic_default_album_circle);

        // SRC_ATOP paints the center color only where the drawable has pixels, so the circle is
        // recolored while its transparent areas stay clear.
        imageView.setColorFilter(new PorterDuffColorFilter(color.getCenterColor(), PorterDuff.Mode.SRC_ATOP));
    }

    private void setDefaultDashboardAlbumDrawable(ImageView imageView, CustomColor color) {
        // The start color fills the view behind the centered circle, which is tinted with the
        // center color, so the tile shows two colors from one placeholder.
        imageView.setBackgroundColor(color.getStartColor());

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        setDefaultSongAlbumDrawable(imageView, color);
    }

    public AlbumArtDataSource(Resources resources) {
        mImageLoader = new ImageLoader(resources);
    }

}
