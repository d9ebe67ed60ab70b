/*
 * Holds the details of one Google Drive file as display-ready values and carries them between
 * Android components as a Parcelable. The File constructor copies the id, name, description and
 * size, turns Drive timestamps into formatted strings, picks a new placeholder color, and records
 * the sharer's email only for shared files. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order, because a Parcel stores no field names. CREATOR is what the
 * platform calls to rebuild instances from that stream.
 */
package com.renbevo.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.User;
import com.renbevo.app.DataProvider;
import com.renbevo.app.util.Utilities;

/**
 * Music file from Google Drive
 */
public class DriveMusicFile implements Parcelable {

    private String fileName;
    /**
     * Both times are stored as strings already formatted by Utilities.formattedDate, not as Drive
     * date values.
     */
    private String createdTime;
    private String modifiedTime;
    private int size;
    private String description;
    private String fileId;
    /**
     * The File constructor does not set this, so it is false until setFileExist is called. Its
     * value is kept across parcelling.
     */
    private boolean fileExist;
    private int placeHolderColor;
    private String sharedEmailAddress;
    private boolean shared;
    private String folderName;

    public DriveMusicFile(File file) {

        this.fileId = file.getId();
        this.fileName = file.getName();
        this.createdTime = Utilities.formattedDate(file.getCreatedTime());
        this.modifiedTime = Utilities.formattedDate(file.getModifiedTime());
        this.shared = file.getShared();

        this.description = file.getDescription();
        this.size = file.getSize().intValue();
        // Each new instance asks the color source for a new color and keeps only its start color,
        // so two objects built from the same File can get different placeholders.
        this.placeHolderColor = DataProvider.getColorDataSource().generateNewColor().getStartColor();

        // sharedEmailAddress stays null for unshared files, and also for shared files that have no
        // sharing user.
        if (shared) {

            User user = file.getSharingUser();
            if (user != null) {
                this.sharedEmailAddress = user.getEmailAddress();
            }
        }
    }

    /**
     * Reads in the exact order writeToParcel writes: id, name, created, modified, description,
     * shared flag, email, exist flag, size, color, folder name. Each boolean arrives as one byte,
     * and any non-zero value means true.
     */
    protected DriveMusicFile(Parcel in) {
        fileId = in.readString();
        fileName = in.readString();
        createdTime = in.readString();
        modifiedTime = in.readString();
        description = in.readString();
        shared = in.readByte() != 0;
        sharedEmailAddress = in.readString();
        fileExist = in.readByte() != 0;
        size = in.readInt();
        placeHolderColor = in.readInt();
        folderName = in.readString();
    }

    public static final Creator<DriveMusicFile> CREATOR =
            new Creator<DriveMusicFile>() {
                @Override
                public DriveMusicFile createFromParcel(Parcel in) {
                    return new DriveMusicFile(in);
                }

                @Override
                public DriveMusicFile[] newArray(int size) {
                    return new DriveMusicFile[size];
                }
            };

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFileExist() {
        return fileExist;
    }

    public void setFileExist(boolean fileExist) {
        this.fileExist = fileExist;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPlaceHolderColor() {
        return placeHolderColor;
    }

    public void setPlaceHolderColor(int placeHolderColor) {
        this.placeHolderColor = placeHolderColor;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getSharedEmailAddress() {
        return sharedEmailAddress;
    }

    public void setSharedEmailAddress(String sharedEmailAddress) {
        this.sharedEmailAddress = sharedEmailAddress;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special-content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Adding or moving a field here needs the same change in the Parcel constructor; otherwise
        // every later field is read from the wrong position.
        out.writeString(fileId);
        out.writeString(fileName);
        out.writeString(createdTime);
        out.writeString(modifiedTime);
        out.writeString(description);
        out.writeByte((byte) (shared ? 1 : 0));
        out.writeString(sharedEmailAddress);
        out.writeByte((byte) (fileExist ? 1 : 0));
        out.writeInt(size);
        out.writeInt(placeHolderColor);
        out.writeString(folderName);
    }
}
