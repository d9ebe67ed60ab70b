/*
 * Builds CursorQuery descriptions over MusicContentProvider.FAVORITE_URI, whose rows link a music
 * id and album id to a playlist name and a date. Nothing runs here except
 * buildPlaylistNameQuerySelection, which reads the saved names; the queries are executed later by
 * whoever holds them. Built-in lists are stored under reserved names, while
 * getAllPlaylistWithSongsQuery turns the saved names into one grouped query with a count per
 * playlist.
 */
package com.renbevo.app.playlist;

import com.renbevo.app.DataProvider;
import com.renbevo.app.manager.MusicManager;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.provider.MusicContentProvider;
import com.renbevo.app.util.StringHelper;

import java.util.Iterator;
import java.util.List;

class PlaylistSongQuery {

  /**
   * These are reserved PLAYLIST_NAME values for built-in lists, and rows are matched on these
   * exact strings.
   */
  public static final String RECENTLY_PLAYED_PLAYLIST = "r90ecen272t";
  public static final String MOSTLY_PLAYED_PLAYLIST = "mo272st887ly";
  public static final String NOW_PLAYING_PLAYLIST = "curandom27839";
  /**
   * Row cap used by getRecentlyPlayedAlbums.
   */
  private static final int RECENTLY_PLAYED = 20;

  private static String[] PLAYLIST_PROJECTION = {
      "_id",
      "PLAYLIST_NAME",
      "MUSIC_ID",
      "DATE",
      "ALBUM_ID"
  };
  /**
   * COUNT(_id) gives rows per playlist only because the query using it groups by PLAYLIST_NAME.
   */
  private static String[] PLAYLIST_PROJECTION_WITH_COUNT = {
      "_id",
      "PLAYLIST_NAME",
      "MUSIC_ID",
      "DATE",
      "ALBUM_ID",
      "COUNT(_id)"
  };

  public CursorQuery getAllFromNowPlayingQuery() {
    return getAllFromPlaylistQuery(NOW_PLAYING_PLAYLIST);
  }

  public CursorQuery getAllFromPlaylistQuery(String playlist) {
    String selection;
    if (playlist != null) {
      // Quotes in the name are doubled so the SQL literal stays intact
      selection = "PLAYLIST_NAME = '" + playlist.replace("'", "''") + "'";
    } else {
      // No name means no filter, so rows from every playlist come back.
      selection = null;
    }
    return new CursorQuery(MusicContentProvider.FAVORITE_URI, PLAYLIST_PROJECTION).setSelection(selection);
  }

  public CursorQuery getRecentlyPlayedSongsQuery() {
    String selection = "PLAYLIST_NAME=?";
    String[] selectionArgs = {RECENTLY_PLAYED_PLAYLIST};
    // Newest entries come first.
    String sortOrder = "DATE DESC";
    return new CursorQuery(MusicContentProvider.FAVORITE_URI, PLAYLIST_PROJECTION).setSelection(selection)
        .setSelectionArgs(selectionArgs)
        .setSortOrder(sortOrder);
  }

  public CursorQuery getMostlyPlayedSongsQuery() {
    String selection = "PLAYLIST_NAME=?";
    String[] selectionArgs = {MOSTLY_PLAYED_PLAYLIST};
    // Sorts by NO_OF_TIMES, which is not in the projection, so the count itself can't be read from
    // the cursor.
    String sortOrder = "NO_OF_TIMES DESC";
    return new CursorQuery(MusicContentProvider.FAVORITE_URI, PLAYLIST_PROJECTION).setSelection(selection)
        .setSelectionArgs(selectionArgs)
        .setSortOrder(sortOrder);
  }

  public CursorQuery getRecentlyPlayedAlbums() {
    // The closing and opening parentheses smuggle a GROUP BY into the selection
    String selection = "PLAYLIST_NAME=?) GROUP BY (ALBUM_ID";
    String[] selectionArgs = {MusicManager.DEFAULT_PLAY_LIST_CODE[0]};
    // This yields "DATE DESC, _id limit 20", so the LIMIT rides inside the ORDER BY text and caps
    // the result at RECENTLY_PLAYED rows.
    String sortOrder = "DATE DESC"
        + ", "
        + String.format("%s limit " + Integer.toString(RECENTLY_PLAYED), "_id");
    String[] projection = {"_id", "MUSIC_ID", "ALBUM_ID"};
    return new CursorQuery(MusicContentProvider.FAVORITE_URI, projection).setSelection(selection)
        .setSelectionArgs(selectionArgs)
        .setSortOrder(sortOrder);
  }

  CursorQuery getAllPlaylistWithSongsQuery() {
    String selection = buildPlaylistNameQuerySelection();
    if (StringHelper.isBlank(selection)) {
      // Returns null rather than a query when no saved names exist.
      return null;
    }
    // With names A and O'B the selection becomes PLAYLIST_NAME=='A' OR PLAYLIST_NAME=='O''B')
    // GROUP BY (PLAYLIST_NAME, which gives one row per playlist.
    selection += ") GROUP BY (PLAYLIST_NAME";
    return new CursorQuery(MusicContentProvider.FAVORITE_URI, PLAYLIST_PROJECTION_WITH_COUNT).setSelection(selection)
        .setSortOrder("PLAYLIST_NAME ASC");
  }

  private String buildPlaylistNameQuerySelection() {
    List<String> playlistNames = DataProvider.getPlaylistNamesDataSource().getAllPlaylistNames();
    if (playlistNames == null || playlistNames.isEmpty()) {
      return "";
    }
    StringBuilder selection = new StringBuilder();

    Iterator<String> iterator = playlistNames.iterator();
    while (iterator.hasNext()) {
      // The separator goes before every term except the first.
      if (selection.length() > 0) {
        selection.append(" OR ");
      }
      selection.append("PLAYLIST_NAME");
      selection.append("==");
      selection.append("'");
      selection.append(iterator.next().replace("'", "''"));
      selection.append("'");
    }
    return selection.toString();
  }
}
