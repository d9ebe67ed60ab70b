/*
 * Groups a list of artist names with album and song cursors; the two start positions stay 0 until
 * their setters run.
 */
package com.renbevo.app.protocol.model;

import android.database.Cursor;

import java.util.List;

public class SearchResult {
  private List<String> artistList;
  /**
   * The cursors are only held here and never closed, so whoever uses the result must close them.
   */
  private Cursor albums;
  private Cursor songs;
  private int albumStartPosition;
  private int songStartPosition;

  public SearchResult(List<String> artistList, Cursor albums, Cursor songs) {
    this.artistList = artistList;
    this.albums = albums;
    this.songs = songs;
  }

  public List<String> getArtistList() {
    return artistList;
  }

  public Cursor getAlbums() {
    return albums;
  }

  public Cursor getSongs() {
    return songs;
  }

  public int getAlbumStartPosition() {
    return albumStartPosition;
  }

  public void setAlbumStartPosition(int albumStartPosition) {
    this.albumStartPosition = albumStartPosition;
  }

  public int getSongStartPosition() {
    return songStartPosition;
  }

  public void setSongStartPosition(int songStartPosition) {
    this.songStartPosition = songStartPosition;
  }
}
