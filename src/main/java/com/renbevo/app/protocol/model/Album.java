/*
 * Mutable holder for one album's library data, filled through setters after the no-argument
 * constructor; any field left unset stays 0 or null.
 */
package com.renbevo.app.protocol.model;

public class Album {
  private long id;
  private String title;
  private String artist;
  private int numberSongs;
  /**
   * Has no default; it stays null until set.
   */
  private CustomColor placeHolderColor;

  public Album() {
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getArtist() {
    return artist;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public int getNumberSongs() {
    return numberSongs;
  }

  public void setNumberSongs(int numberSongs) {
    this.numberSongs = numberSongs;
  }

  public CustomColor getPlaceHolderColor() {
    return placeHolderColor;
  }

  public void setPlaceHolderColor(CustomColor placeHolderColor) {
    this.placeHolderColor = placeHolderColor;
  }
}
