/*
 * Parcelable pair of FileFolder lists, folders and files, with a path set separately after
 * construction.
 */
package com.renbevo.app.protocol.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FolderList implements Parcelable {
  private List<FileFolder> folders;
  private List<FileFolder> files;
  private String path;

  public FolderList(List<FileFolder> folders, List<FileFolder> files) {
    this.folders = folders;
    this.files = files;
  }

  /**
   * True if either list has an entry; null lists count as empty, so null folders with one file
   * gives true.
   */
  public boolean isNotEmpty() {
    return (folders != null && !folders.isEmpty()) ||
        (files != null && !files.isEmpty());
  }

  public List<FileFolder> getFolders() {
    return folders;
  }

  public List<FileFolder> getFiles() {
    return files;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written as folders, files, path; the Parcel constructor reads them in that order and
    // rebuilds each entry with FileFolder.CREATOR.
    dest.writeTypedList(this.folders);
    dest.writeTypedList(this.files);
    dest.writeString(this.path);
  }

  protected FolderList(Parcel in) {
    this.folders = in.createTypedArrayList(FileFolder.CREATOR);
    this.files = in.createTypedArrayList(FileFolder.CREATOR);
    this.path = in.readString();
  }

  public static final Parcelable.Creator<FolderList> CREATOR = new Parcelable.Creator<FolderList>() {
    @Override
    public FolderList createFromParcel(Parcel source) {
      return new FolderList(source);
    }

    @Override
    public FolderList[] newArray(int size) {
      return new FolderList[size];
    }
  };

  public void setPath(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }
}
