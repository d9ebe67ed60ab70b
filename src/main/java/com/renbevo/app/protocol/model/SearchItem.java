package com.renbevo.app.protocol.model;

/**
 * One row of the search results: a header with its title, or an artist, album or song.
 */
public class SearchItem {
  private SearchType searchType;
  private String title;
  private Song song;
  private Album album;
  private Artist artist;

  public SearchItem(SearchType searchType) {
    this.searchType = searchType;
  }

  public SearchType getSearchType() {
    return searchType;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Song getSong() {
    return song;
  }

  public void setSong(Song song) {
    this.song = song;
  }

  public Album getAlbum() {
    return album;
  }

  public void setAlbum(Album album) {
    this.album = album;
  }

  public Artist getArtist() {
    return artist;
  }

  public void setArtist(Artist artist) {
    this.artist = artist;
  }
}
