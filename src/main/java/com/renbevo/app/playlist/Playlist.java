package com.renbevo.app.playlist;

/**
 * A saved playlist's name and the number of its songs.
 */
public class Playlist {
  private String name;
  private int numberOfSongs;

  public Playlist(String name, int numberOfSongs) {
    this.name = name;
    this.numberOfSongs = numberOfSongs;
  }

  public String getName() {
    return name;
  }

  public int getNumberOfSongs() {
    return numberOfSongs;
  }
}
