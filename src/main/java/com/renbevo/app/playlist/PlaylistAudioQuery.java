/*
 * Declares an empty public class with no fields or methods.
 */
package com.renbevo.app.playlist;

public class PlaylistAudioQuery {
}
