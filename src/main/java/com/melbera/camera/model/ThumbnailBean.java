/*
 * A Parcelable thumbnail record for a picture, holding its path, uri, size, rotation, taken and
 * added times, and a checked flag for selection. writeToParcel and the Parcel constructor must
 * keep the same field order, and uri has to be non-null whenever an object is parcelled.
 */
package com.melbera.camera.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ThumbnailBean implements Parcelable {

    private String path;
    private long dateTaken;
    private long dateAdded;
    /**
     * Selection state, false until setChecked is called.
     */
    private boolean checked = false;
    private Uri uri;
    private int width = 0;
    private int height = 0;
    private int rotation = 0;

    public ThumbnailBean() {
    }

    /**
     * Mirrors writeToParcel: path, dateTaken, checked as 1 or 0, uri string, width, height,
     * rotation, then dateAdded last, since it was written last. The uri is parsed from the stored
     * string.
     */
    public ThumbnailBean(Parcel in) {

        this.path = in.readString();
        this.dateTaken = in.readLong();
        this.checked = in.readInt() == 1;
        this.uri = Uri.parse(in.readString());
        this.width = in.readInt();
        this.height = in.readInt();
        this.rotation = in.readInt();
        this.dateAdded = in.readLong();
    }

    public static final Creator<ThumbnailBean> CREATOR = new Creator<ThumbnailBean>() {
        @Override
        public ThumbnailBean createFromParcel(Parcel in) {
            return new ThumbnailBean(in);
        }

        @Override
        public ThumbnailBean[] newArray(int size) {
            return new ThumbnailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Calls toString on uri, so uri must be set before an instance is parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.path);
        dest.writeLong(this.dateTaken);
        dest.writeInt(this.checked ? 1 : 0);
        dest.writeString(this.uri.toString());
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.rotation);
        dest.writeLong(this.dateAdded);
    }

    /**
     * Leaves rotation and dateAdded at 0 until their setters are called.
     */
    public ThumbnailBean(String path, long dateTaken, boolean checked, Uri uri, int width, int height) {
        this.path = path;
        this.dateTaken = dateTaken;
        this.checked = checked;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }
}
