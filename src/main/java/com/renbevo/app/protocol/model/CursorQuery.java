/*
 * Holds the five arguments of ContentResolver.query, so a query can be built in one place, passed
 * between components as a Parcelable and run later. Setters return this for chaining, and
 * selection, arguments and sort order stay null unless set. getCursor runs the query as stored;
 * getCount runs it, reads the row count and closes the cursor.
 */
package com.renbevo.app.protocol.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CursorQuery implements Parcelable {
  private Uri uri;
  private String[] projection;

  private String selection;
  private String[] selectionArgs;
  private String sortOrder;

  /**
   * Arrays are stored by reference, so later changes to the caller's array change this query.
   */
  public CursorQuery(Uri uri, String[] projection) {
    this.uri = uri;
    this.projection = projection;
  }

  public Uri getUri() {
    return uri;
  }

  public String[] getProjection() {
    return projection;
  }

  public String getSelection() {
    return selection;
  }

  public CursorQuery setSelection(String selection) {
    this.selection = selection;
    return this;
  }

  public String[] getSelectionArgs() {
    return selectionArgs;
  }

  public CursorQuery setSelectionArgs(String[] selectionArgs) {
    this.selectionArgs = selectionArgs;
    return this;
  }

  public String getSortOrder() {
    return sortOrder;
  }

  public CursorQuery setSortOrder(String sortOrder) {
    this.sortOrder = sortOrder;
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.uri, flags);
    // The order uri, projection, selection, args, sort must match the Parcel constructor; null
    // arrays come back as null.
    dest.writeStringArray(this.projection);
    dest.writeString(this.selection);
    dest.writeStringArray(this.selectionArgs);
    dest.writeString(this.sortOrder);
  }

  protected CursorQuery(Parcel in) {
    this.uri = in.readParcelable(Uri.class.getClassLoader());
    this.projection = in.createStringArray();
    this.selection = in.readString();
    this.selectionArgs = in.createStringArray();
    this.sortOrder = in.readString();
  }

  public static final Parcelable.Creator<CursorQuery> CREATOR = new Parcelable.Creator<CursorQuery>() {
    @Override
    public CursorQuery createFromParcel(Parcel source) {
      return new CursorQuery(source);
    }

    @Override
    public CursorQuery[] newArray(int size) {
      return new CursorQuery[size];
    }
  };

  /**
   * Opens a fresh cursor on each call and returns 0 when the provider gives null.
   */
  public int getCount(ContentResolver contentResolver) {
    int count = 0;
    Cursor cursor = getCursor(contentResolver);

    if (cursor != null) {
      count = cursor.getCount();
      cursor.close();
    }
    return count;
  }

  public Cursor getCursor(ContentResolver contentResolver) {
    return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
  }
}
