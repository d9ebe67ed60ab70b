/*
 * Mutable holder filled through setters after the no-argument constructor; any field left unset
 * stays 0 or null. All eleven fields go through a Parcel, written and read in the same order.
 * modifiedDate has a setter but no getter, yet it is still parcelled.
 */
package com.renbevo.app.protocol.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of the media library, or one playlist row of it. date is the playlist row's DATE text;
 * data is the file's path.
 */
public class Song implements Parcelable {
  private long id;
  private String title;
  private String artist;
  private String album;
  private long albumId;
  private long duration;
  /**
   * Text, unlike modifiedDate, which is a long.
   */
  private String date;
  private String playlistName;
  private CustomColor placeHolderColor;
  /**
   * Reached through getAbsolutePath and set through setData.
   */
  private String data;
  private long modifiedDate;

  public Song() {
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

  public String getAlbum() {
    return album;
  }

  public void setAlbum(String album) {
    this.album = album;
  }

  public long getAlbumId() {
    return albumId;
  }

  public void setAlbumId(long albumId) {
    this.albumId = albumId;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getPlaylistName() {
    return playlistName;
  }

  public void setPlaylistName(String playlistName) {
    this.playlistName = playlistName;
  }

  public CustomColor getPlaceHolderColor() {
    return placeHolderColor;
  }

  public void setPlaceHolderColor(CustomColor placeHolderColor) {
    this.placeHolderColor = placeHolderColor;
  }

  /**
   * Returns the data field, the file's path.
   */
  public String getAbsolutePath() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public void setModifiedDate(long modifiedDate) {
    this.modifiedDate = modifiedDate;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order: id, title, artist, album, albumId, duration, date, playlistName, placeHolderColor,
    // data, modifiedDate. The Parcel constructor reads them back in this exact order.
    dest.writeLong(this.id);
    dest.writeString(this.title);
    dest.writeString(this.artist);
    dest.writeString(this.album);
    dest.writeLong(this.albumId);
    dest.writeLong(this.duration);
    dest.writeString(this.date);
    dest.writeString(this.playlistName);
    // Written as a nested Parcelable, which may be null; it is read back with CustomColor's class
    // loader.
    dest.writeParcelable(this.placeHolderColor, flags);
    dest.writeString(this.data);
    dest.writeLong(this.modifiedDate);
  }

  /**
   * Each read must match the write at the same position; a missing or extra read shifts every
   * later field.
   */
  protected Song(Parcel in) {
    this.id = in.readLong();
    this.title = in.readString();
    this.artist = in.readString();
    this.album = in.readString();
    this.albumId = in.readLong();
    this.duration = in.readLong();
    this.date = in.readString();
    this.playlistName = in.readString();
    this.placeHolderColor = in.readParcelable(CustomColor.class.getClassLoader());
    this.data = in.readString();
    this.modifiedDate = in.readLong();
  }

  public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
    @Override
    public Song createFromParcel(Parcel source) {
      return new Song(source);
    }

    @Override
    public Song[] newArray(int size) {
      return new Song[size];
    }
  };
}
