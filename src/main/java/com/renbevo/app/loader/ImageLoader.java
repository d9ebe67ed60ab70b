/*
 * loadBitmap records which album each view wants, then shows the image at once if it is cached or
 * already known to have no art. Otherwise it clears the view and reads the art on the thread pool.
 * The result, handled back on the main thread, goes into the cache or the missing set and is shown
 * only if the view still wants that album. show sets the plain or circular drawable and tells the
 * listener, or asks the listener for a default image when there is no bitmap.
 */
package com.renbevo.app.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.renbevo.app.DataProvider;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Loads album art from the media library off the main thread, keeps recent images in memory and
 * sets them on ImageViews, round when asked. A view reused for another album before its image
 * arrives gets only the image it asked for last.
 */
public class ImageLoader {
    /**
     * 8,388,608 bytes, because sizeOf counts each bitmap's bytes; a 500x500 ARGB_8888 bitmap takes
     * 1,000,000, so about eight fit before the least recently used is evicted.
     */
    private static final int CACHE_SIZE = 8 * 1024 * 1024;

    public interface OnImageLoadListener {
        void onImageLoaded(Bitmap bitmap);

        void onSetDefaultImage(long imageId);
    }

    private final Resources mResources;
    private final LruCache<Long, Bitmap> mCache = new LruCache<Long, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(Long key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * Albums whose art came back null, so they get the default image at once instead of another
     * load.
     */
    private final Set<Long> mMissing = new HashSet<>();
    /**
     * Weak keys keep the map from holding views alive; a new request for the same view replaces
     * the old id.
     */
    private final Map<ImageView, Long> mRequested = new WeakHashMap<>();

    public ImageLoader(Resources resources) {
        mResources = resources;
    }

    public void loadBitmap(final long imageId, final ImageView imageView, final boolean circular,
                           final OnImageLoadListener listener) {
        mRequested.put(imageView, imageId);
        Bitmap cached = mCache.get(imageId);
        // A known-missing album reaches show with a null bitmap, which gives the default image.
        if (cached != null || mMissing.contains(imageId)) {
            show(imageId, cached, imageView, circular, listener);
            return;
        }
        // Cleared so a reused view doesn't keep showing the previous album's image while this one
        // loads.
        imageView.setImageDrawable(null);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return DataProvider.getAudioDataSource().getAlbumArt(imageId);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    mCache.put(imageId, bitmap);
                } else {
                    mMissing.add(imageId);
                }
                Long requested = mRequested.get(imageView);
                // If a view asked for album 7 and then 9, album 7's result is cached when it
                // arrives but not shown, because the view now wants 9.
                if (requested != null && requested == imageId) {
                    show(imageId, bitmap, imageView, circular, listener);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void show(long imageId, Bitmap bitmap, ImageView imageView, boolean circular,
                      OnImageLoadListener listener) {
        if (bitmap == null) {
            listener.onSetDefaultImage(imageId);
            return;
        }
        if (circular) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mResources, bitmap);
            drawable.setCircular(true);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        listener.onImageLoaded(bitmap);
    }
}
