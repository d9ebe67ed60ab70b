/*
 * Parcelable triple of start, center and end color ints, fixed after construction.
 */
package com.renbevo.app.protocol.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomColor implements Parcelable {
  private int startColor;
  private int endColor;
  private int centerColor;

  /**
   * Arguments come in start, center, end order, not in field declaration order.
   */
  public CustomColor(int startColor, int centerColor, int endColor) {
    this.startColor = startColor;
    this.centerColor = centerColor;
    this.endColor = endColor;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written as start, center, end, and read back in that order by the Parcel constructor.
    dest.writeInt(this.startColor);
    dest.writeInt(this.centerColor);
    dest.writeInt(this.endColor);
  }

  protected CustomColor(Parcel in) {
    this.startColor = in.readInt();
    this.centerColor = in.readInt();
    this.endColor = in.readInt();
  }

  public static final Parcelable.Creator<CustomColor> CREATOR = new Parcelable.Creator<CustomColor>() {
    @Override
    public CustomColor createFromParcel(Parcel source) {
      return new CustomColor(source);
    }

    @Override
    public CustomColor[] newArray(int size) {
      return new CustomColor[size];
    }
  };

  public int getEndColor() {
    return endColor;
  }

  public int getStartColor() {
    return startColor;
  }

  public int getCenterColor() {
    return centerColor;
  }
}
