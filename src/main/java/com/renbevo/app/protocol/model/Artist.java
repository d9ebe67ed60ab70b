/*
 * Parcelable record for one artist. It holds a name and album and track counts, plus an actual
 * name, an image URL and a placeholder color that are set after construction. Instances sort by
 * name, and the Parcel constructor reads back, field for field, what writeToParcel writes.
 */
package com.renbevo.app.protocol.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Artist implements Comparable<Artist>, Parcelable {

  private String artist;
  private int numberOfAlbum;
  private int numberOfTrack;
  private String imageUrl;
  private String actualName;
  private CustomColor placeHolderColor;

  public Artist(String artist, int numberOfAlbum, int numberOfTrack) {
    this.artist = artist;
    this.numberOfAlbum = numberOfAlbum;
    this.numberOfTrack = numberOfTrack;
  }

  public String getName() {
    return artist;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public CustomColor getPlaceHolderColor() {
    return placeHolderColor;
  }

  public void setPlaceHolderColor(CustomColor placeHolderColor) {
    this.placeHolderColor = placeHolderColor;
  }

  @Override
  public int compareTo(Artist another) {
    // This is plain String order, so sorting is case-sensitive and both names must be non-null.
    return artist.compareTo(another.artist);
  }

  public void setNumberOfAlbum(int numberOfAlbum) {
    this.numberOfAlbum = numberOfAlbum;
  }

  public int getNumberOfAlbum() {
    return this.numberOfAlbum;
  }

  public void setNumberOfTrack(int numberOfTrack) {
    this.numberOfTrack = numberOfTrack;
  }

  public int getNumberOfTrack() {
    return numberOfTrack;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getActualName() {
    return actualName;
  }

  public void setActualName(String actualName) {
    this.actualName = actualName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written as artist, actualName, color, album count, track count, image URL; the
    // Parcel constructor must read them in exactly this order, or the fields shift.
    dest.writeString(this.artist);
    dest.writeString(this.actualName);
    // A null color is written and read back as null.
    dest.writeParcelable(this.placeHolderColor, flags);
    dest.writeInt(this.numberOfAlbum);
    dest.writeInt(this.numberOfTrack);
    dest.writeString(this.imageUrl);
  }

  protected Artist(Parcel in) {
    this.artist = in.readString();
    this.actualName = in.readString();
    // CustomColor's class loader lets the nested parcelable be rebuilt.
    this.placeHolderColor = in.readParcelable(CustomColor.class.getClassLoader());
    this.numberOfAlbum = in.readInt();
    this.numberOfTrack = in.readInt();
    this.imageUrl = in.readString();
  }

  /**
   * Parcelable needs this to rebuild artists, one at a time or as arrays.
   */
  public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {
    @Override
    public Artist createFromParcel(Parcel source) {
      return new Artist(source);
    }

    @Override
    public Artist[] newArray(int size) {
      return new Artist[size];
    }
  };
}
