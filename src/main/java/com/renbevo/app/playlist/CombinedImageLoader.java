/*
 * Builds a combined bitmap for a song query on a background thread and shows it in an ImageView.
 * loadBitmap first sets an empty AsyncDrawable that keeps a weak link to its worker task, then
 * starts the task. On completion the bitmap is set only if it is non-null and the view has not
 * been collected.
 */
package com.renbevo.app.playlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.util.BitmapUtil;

import java.lang.ref.WeakReference;

public class CombinedImageLoader {
    private Context mContext;

    public CombinedImageLoader(Context context) {
        mContext = context;
    }

    public void loadBitmap(ImageView imageView, CursorQuery songQuery, boolean greyScale) {
        // The greyScale flag travels as the task's mGrid value into BitmapUtil.getCombinedBitmap.
        BitmapWorkerTask task = new BitmapWorkerTask(imageView, greyScale);
        // With a null bitmap the drawable draws nothing, so the old image is cleared while
        // loading, and the task can be found again through getBitmapWorkerTask.
        final AsyncDrawable asyncDrawable = new AsyncDrawable(imageView.getContext().getResources(), null,
                task);
        imageView.setImageDrawable(asyncDrawable);
        // AsyncTask.execute runs on the shared default executor, so these loads are queued behind
        // other tasks.
        task.execute(songQuery);
    }

    class BitmapWorkerTask extends AsyncTask<CursorQuery, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private boolean mGrid;

        public BitmapWorkerTask(ImageView imageView, boolean grid) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<>(imageView);
            mGrid = grid;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(CursorQuery... params) {
            // Only the first query passed to execute is used.
            return BitmapUtil.getCombinedBitmap(mContext, params[0], mGrid);
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves the empty placeholder in place.
            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable does not keep a finished task alive.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }
}
