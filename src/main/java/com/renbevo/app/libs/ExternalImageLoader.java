package com.renbevo.app.libs;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Glide's image caches, which hold the downloaded artist images.
 */
public class ExternalImageLoader {
    private static ExternalImageLoader sInstance;
    private final Context mContext;

    private ExternalImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ExternalImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExternalImageLoader(context);
        }
        return sInstance;
    }

    /**
     * Empties the memory cache at once and the disk cache off the main thread, as Glide requires.
     */
    public void clearImageDiskCache() {
        Glide.get(mContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
    }
}
