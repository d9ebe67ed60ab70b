/*
 * Reads and writes playlist names through a ContentResolver at MusicContentProvider.PLAYLIST_URI,
 * where each row holds a PLAYLIST_NAME. Lookups run a query, read the cursor and close it before
 * returning, so callers get plain lists or booleans. getAllPlaylistWithSongs also asks the audio
 * data source for each name's song count, which costs one extra query per playlist.
 */
package com.renbevo.app.playlist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.renbevo.app.DataProvider;
import com.renbevo.app.protocol.model.CursorQuery;
import com.renbevo.app.provider.MusicContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistNamesDataSource {
  private ContentResolver mContentResolver;

  public PlaylistNamesDataSource(ContentResolver contentResolver) {
    mContentResolver = contentResolver;
  }

  /**
   * Gives an empty list when the resolver returns a null cursor or no rows.
   */
  public List<String> getAllPlaylistNames() {
    CursorQuery cursorQuery = getAllPlaylistQuery();
    Cursor cursor = mContentResolver.query(cursorQuery.getUri(), cursorQuery.getProjection(),
        cursorQuery.getSelection(), cursorQuery.getSelectionArgs(), cursorQuery.getSortOrder());
    List<String> playlistNames = getAllPlaylistNames(cursor);
    if (cursor != null) {
      cursor.close();
    }
    return playlistNames;
  }

  public void deleteAllPlaylist() {
    // With no selection, every playlist row under the URI is deleted.
    mContentResolver.delete(MusicContentProvider.PLAYLIST_URI, null, null);
  }

  public void deletePlaylist(String name) {
    String[] selectionArgs = new String[] {name};
    // The name is bound as an argument, and every row with that exact name is removed, duplicates
    // included.
    String selection = "PLAYLIST_NAME= ? ";
    mContentResolver.delete(MusicContentProvider.PLAYLIST_URI, selection, selectionArgs);
  }

  public void addPlaylist(String name) {
    ContentValues contentValues = new ContentValues();
    // Inserts even if the name already exists; isPlaylistExist is the check for that.
    contentValues.put("PLAYLIST_NAME", name);
    mContentResolver.insert(MusicContentProvider.PLAYLIST_URI, contentValues);
  }

  public boolean isPlaylistExist(String name) {
    String selection = "PLAYLIST_NAME= ? ";
    String[] selectionArgs = new String[] {name};
    Cursor cursor = mContentResolver.query(MusicContentProvider.PLAYLIST_URI, null, selection, selectionArgs, null);
    // A null cursor counts as not found.
    boolean exists = (cursor != null) && cursor.getCount() > 0;
    if (cursor != null) {
      cursor.close();
    }
    return exists;
  }

  CursorQuery getAllPlaylistQuery() {
    String[] playlistProjection = {"_id", "PLAYLIST_NAME"};
    return new CursorQuery(MusicContentProvider.PLAYLIST_URI, playlistProjection);
  }

  /**
   * The caller owns the cursor and must close it; moveToFirst means any earlier position is
   * ignored.
   */
  public List<String> getAllPlaylistNames(Cursor cursor) {
    List<String> playlistNames = new ArrayList<>();
    if (cursor != null && cursor.moveToFirst()) {
      do {
        String name = getPlaylistName(cursor);
        playlistNames.add(name);
      } while (cursor.moveToNext());
    }
    return playlistNames;
  }

  public String getPlaylistName(Cursor cursor) {
    // The cursor must be on a row and must include PLAYLIST_NAME.
    return cursor.getString(cursor.getColumnIndex("PLAYLIST_NAME"));
  }

  public List<Playlist> getAllPlaylistWithSongs() {
    CursorQuery cursorQuery = getAllPlaylistQuery();
    Cursor cursor = mContentResolver.query(cursorQuery.getUri(), cursorQuery.getProjection(),
        cursorQuery.getSelection(), cursorQuery.getSelectionArgs(), cursorQuery.getSortOrder());
    if (cursor != null && cursor.moveToFirst()) {
      List<Playlist> playlists = new ArrayList<>();

      do {
        String name = getPlaylistName(cursor);
        int songCount = DataProvider.getPlaylistAudioDataSource()
            .getAllFromPlaylistQuery(name)
            .getCount(mContentResolver);
        // Playlists without songs are left out, so A with 3 songs and B with 0 yield only
        // Playlist(A, 3).
        if (songCount > 0) {
          Playlist playlist = new Playlist(name, songCount);
          playlists.add(playlist);
        }

      } while (cursor.moveToNext());
      cursor.close();

      return playlists;
    } else {
      if (cursor != null) {
        cursor.close();
      }
      // This is a shared immutable empty list, so callers must not add to it.
      return Collections.emptyList();
    }
  }
}
