/*
 * Formats count labels, using the singular string for counts of 1 or less (including 0) and the
 * plural above 1. For example, 3 albums and 1 song give "<albums text> | <song text>".
 */
package com.renbevo.app.util;

import android.content.res.Resources;

import com.renbevo.app.R;

public class ResourceUtil {

    public static String getSongCountString(Resources resources, int songCount) {
        return resources.getString(songCount > 1 ? R.string.songs_count : R.string.song_count, songCount);
    }

    public static String getArtistAlbumTrackString(Resources resources, int albumCount, int songCount) {
        return String.format("%s | %s", resources.getString(albumCount > 1 ? R.string.artist_albums_count : R.string.artist_album_count, albumCount), ResourceUtil.getSongCountString(resources, songCount));
    }
}
