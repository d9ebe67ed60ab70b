/*
 * Holds one row's name, type, paths, date and optional song, and carries them through a Parcel.
 * Only the song can change after construction. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.renbevo.app.protocol.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the folder browser. type is 0 for a header, 1 for an audio file and 2 for a folder.
 * song caches the library's song for a file once it has been looked up.
 */
public class FileFolder implements Parcelable {
  private String name;
  private int type;
  private Song song;
  private String canonicalPath;
  private String absolutePath;
  private String date;

  /**
   * Leaves song, both paths and date null.
   */
  public FileFolder(String name, int type) {
    this.name = name;
    this.type = type;
  }

  /**
   * Builds a row with no song yet; setSong fills it in later.
   */
  public FileFolder(String name, int type, String canonicalPath, String absolutePath, String date) {
    this(name, type, null, canonicalPath, absolutePath, date);
  }

  public FileFolder(String name, int type, Song song, String canonicalPath, String absolutePath,
      String date) {
    this.name = name;
    this.type = type;
    this.song = song;
    this.canonicalPath = canonicalPath;
    this.absolutePath = absolutePath;
    this.date = date;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public Song getSong() {
    return song;
  }

  public void setSong(Song song) {
    this.song = song;
  }

  public String getAbsolutePath() {
    return absolutePath;
  }

  public String getDate() {
    return date;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeInt(this.type);
    // Written as a nested Parcelable, which may be null; it is read back with Song's class loader.
    dest.writeParcelable(this.song, flags);
    dest.writeString(this.canonicalPath);
    dest.writeString(this.absolutePath);
    dest.writeString(this.date);
  }

  /**
   * Reads name, type, song, canonical path, absolute path and date in writeToParcel's order;
   * swapping two string reads would silently swap their values.
   */
  protected FileFolder(Parcel in) {
    this.name = in.readString();
    this.type = in.readInt();
    this.song = in.readParcelable(Song.class.getClassLoader());
    this.canonicalPath = in.readString();
    this.absolutePath = in.readString();
    this.date = in.readString();
  }

  public static final Parcelable.Creator<FileFolder> CREATOR = new Parcelable.Creator<FileFolder>() {
    @Override
    public FileFolder createFromParcel(Parcel source) {
      return new FileFolder(source);
    }

    @Override
    public FileFolder[] newArray(int size) {
      return new FileFolder[size];
    }
  };
}
