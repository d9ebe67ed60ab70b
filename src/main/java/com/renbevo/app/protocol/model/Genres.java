package com.renbevo.app.protocol.model;

/**
 * A genre of the media library with the number of its songs.
 */
public class Genres {
  private long genreId;
  private String name;
  private int count;

  public Genres(long genreId, String name, int count) {
    this.genreId = genreId;
    this.name = name;
    this.count = count;
  }

  public long getGenreId() {
    return genreId;
  }

  public String getName() {
    return name;
  }

  public int getCount() {
    return count;
  }
}
