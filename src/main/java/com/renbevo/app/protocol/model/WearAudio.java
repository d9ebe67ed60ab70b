/*
 * Parcelable snapshot with a playing flag, a Song and two lists of playlist names, saved and
 * default. Only the flag and song are set in the constructor; the lists stay null until their
 * setters run. The Parcel constructor reads back what writeToParcel writes, in the same order.
 */
package com.renbevo.app.protocol.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WearAudio implements Parcelable {
  private boolean isPlaying;
  private Song song;
  private List<String> savedPlaylist;
  private List<String> defaultPlaylist;

  public WearAudio(Song song, boolean isPlaying) {
    this.song = song;
    this.isPlaying = isPlaying;
  }

  public boolean isPlaying() {
    return isPlaying;
  }

  public void setIsPlaying(boolean isPlaying) {
    this.isPlaying = isPlaying;
  }

  public Song getSong() {
    return song;
  }

  public void setSong(Song song) {
    this.song = song;
  }

  public List<String> getSavedPlaylist() {
    return savedPlaylist;
  }

  public void setSavedPlaylist(List<String> savedPlaylist) {
    this.savedPlaylist = savedPlaylist;
  }

  public List<String> getDefaultPlaylist() {
    return defaultPlaylist;
  }

  public void setDefaultPlaylist(List<String> defaultPlaylist) {
    this.defaultPlaylist = defaultPlaylist;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The flag is written as byte 1 or 0 and read back as true for any non-zero byte.
    dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
    // The order flag, song, saved list, default list must match the Parcel constructor; null lists
    // come back as null.
    dest.writeParcelable(this.song, flags);
    dest.writeStringList(this.savedPlaylist);
    dest.writeStringList(this.defaultPlaylist);
  }

  protected WearAudio(Parcel in) {
    this.isPlaying = in.readByte() != 0;
    this.song = in.readParcelable(Song.class.getClassLoader());
    this.savedPlaylist = in.createStringArrayList();
    this.defaultPlaylist = in.createStringArrayList();
  }

  public static final Parcelable.Creator<WearAudio> CREATOR = new Parcelable.Creator<WearAudio>() {
    @Override
    public WearAudio createFromParcel(Parcel source) {
      return new WearAudio(source);
    }

    @Override
    public WearAudio[] newArray(int size) {
      return new WearAudio[size];
    }
  };
}
