/*
 * Holds a loader id, a request id and a query, and carries them through a Parcel. writeToParcel
 * and the Parcel constructor must keep the same order: the two ints, then the query.
 */
package com.renbevo.app.loader;

import android.os.Parcel;
import android.os.Parcelable;

import com.renbevo.app.protocol.model.CursorQuery;

/**
 * Ties a cursor loader's id to the caller's request code and query, so both can be restarted
 * after the screen is recreated.
 */
public class LoaderInfo implements Parcelable {
  private int loaderId;
  private int requestId;
  private CursorQuery cursorQuery;

  public LoaderInfo(int loaderId, int requestId, CursorQuery cursorQuery) {
    this.loaderId = loaderId;
    this.requestId = requestId;
    this.cursorQuery = cursorQuery;
  }

  public int getLoaderId() {
    return loaderId;
  }

  public int getRequestId() {
    return requestId;
  }

  public CursorQuery getCursorQuery() {
    return cursorQuery;
  }

  /**
   * Replaces the query while both ids stay, so a restart under the same loader id runs the new
   * query.
   */
  public void setCursorQuery(CursorQuery cursorQuery) {
    this.cursorQuery = cursorQuery;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.loaderId);
    dest.writeInt(this.requestId);
    // Written with its class name; the reader below needs CursorQuery's class loader to rebuild
    // it.
    dest.writeParcelable(this.cursorQuery, flags);
  }

  protected LoaderInfo(Parcel in) {
    this.loaderId = in.readInt();
    this.requestId = in.readInt();
    this.cursorQuery = in.readParcelable(CursorQuery.class.getClassLoader());
  }

  public static final Parcelable.Creator<LoaderInfo> CREATOR = new Parcelable.Creator<LoaderInfo>() {
    @Override
    public LoaderInfo createFromParcel(Parcel source) {
      return new LoaderInfo(source);
    }

    @Override
    public LoaderInfo[] newArray(int size) {
      return new LoaderInfo[size];
    }
  };
}
