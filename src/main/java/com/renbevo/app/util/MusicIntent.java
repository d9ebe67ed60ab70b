/*
 * Defines the single key name "INDEX" for playing the current playlist.
 */
package com.renbevo.app.util;

public class MusicIntent {

    public static final String PLAY_CURRENT_PLAYLIST_AT_INDEX = "INDEX";
}
