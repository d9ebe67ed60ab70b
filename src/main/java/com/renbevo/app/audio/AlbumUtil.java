package com.renbevo.app.audio;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * getAlbumArt reads from the MediaStore album art provider. It returns null instead of throwing
 * when the art is missing or unreadable.
 */
public class AlbumUtil {
	
	/*
		Get album art from media store with album Id
	 */
	public static Bitmap getAlbumArt(ContentResolver contentResolver, long albumId) {
        Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(artworkUri, albumId);
        try {
        	return MediaStore.Images.Media.getBitmap(contentResolver, uri);
        } catch (Exception e) {
        	// no album art available, fall through to null
        }
        return null;
    }
}
