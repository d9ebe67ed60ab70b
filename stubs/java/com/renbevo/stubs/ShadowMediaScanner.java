/*
 * Part of the media library stand-in: the device's media scanner. Robolectric's
 * MediaScannerConnection only records the paths it is given; the device scans them into the
 * media library, which here is MediaStoreProvider's "scan" call. Registered in
 * src/test/resources/robolectric.properties.
 */
package com.renbevo.stubs;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    private Context mContext;
    private MediaScannerConnection.MediaScannerConnectionClient mClient;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Implementation
    protected void __constructor__(Context context, MediaScannerConnection.MediaScannerConnectionClient client) {
        mContext = context;
        mClient = client;
    }

    @Implementation
    protected void connect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mClient.onMediaScannerConnected();
            }
        });
    }

    @Implementation
    protected void disconnect() {
    }

    @Implementation
    protected void scanFile(final String path, String mimeType) {
        Bundle result = mContext.getContentResolver().call(Uri.parse("content://media"), "scan", path, null);
        final Uri uri = result.getParcelable("uri");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mClient.onScanCompleted(path, uri);
            }
        });
    }
}
