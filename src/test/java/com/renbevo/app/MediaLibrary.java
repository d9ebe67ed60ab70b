package com.renbevo.app;

import android.os.Environment;

import com.renbevo.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Puts the stand-in media library (stubs/) in place of the device's, as a test's host.
 */
public final class MediaLibrary {

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }
}
