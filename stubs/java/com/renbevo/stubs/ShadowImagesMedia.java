/*
 * Part of the media library stand-in: Robolectric answers MediaStore.Images.Media.getBitmap with
 * a blank picture for any URI; the device reads the picture that the media library serves, and
 * fails when it has none. Registered in src/test/resources/robolectric.properties.
 */
package com.renbevo.stubs;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver contentResolver, Uri uri) throws IOException {
        InputStream input = contentResolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }
}
