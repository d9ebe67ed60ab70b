/*
 * Four kinds a search entry can be: a header, an artist, an album or a song.
 */
package com.renbevo.app.util;

public enum SearchType {
    HEADER,
    ARTIST,
    ALBUM,
    SONG
}
