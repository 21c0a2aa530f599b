/*
 * A Parcelable record for one media item: its uri, path, size, rotation degree, date, type,
 * usability and, for video, duration and audio flag. writeToParcel and the Parcel constructor must
 * agree field for field. Two beans count as equal when their uris match.
 */
package com.melbera.camera.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class BitmapBean implements Parcelable {

    public int mediaId;
    public Uri uri;
    public int degree = 0;
    public long date;
    public int width = 0;
    public int height = 0;
    public int type = 0;
    public boolean usable = true;
    public String path;
    public long duration;
    public boolean hasAudio;

    public BitmapBean() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them; one change in either method
     * shifts every later field. A uri written as null comes back null, and the booleans travel as
     * 1 or 0.
     */
    public BitmapBean(Parcel in) {
        mediaId = in.readInt();
        String uriString = in.readString();
        uri = uriString != null ? Uri.parse(uriString) : null;
        degree = in.readInt();
        date = in.readLong();
        width = in.readInt();
        height = in.readInt();
        type = in.readInt();
        usable = in.readInt() == 1;
        path = in.readString();
        duration = in.readLong();
        hasAudio = in.readInt() == 1;
    }

    public static final Parcelable.Creator<BitmapBean> CREATOR = new Parcelable.Creator<BitmapBean>() {
        @Override
        public BitmapBean createFromParcel(Parcel in) {
            return new BitmapBean(in);
        }

        @Override
        public BitmapBean[] newArray(int size) {
            return new BitmapBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a null uri as a null string so the reader can restore null instead of parsing it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mediaId);
        parcel.writeString(uri != null ? uri.toString() : null);
        parcel.writeInt(degree);
        parcel.writeLong(date);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(type);
        parcel.writeInt(usable ? 1 : 0);
        parcel.writeString(path);
        parcel.writeLong(duration);
        parcel.writeInt(hasAudio ? 1 : 0);
    }

    @Override
    public String toString() {
        return "BitmapBean{" +
                "mDate=" + date +
                ", mId=" + mediaId +
                ", mUri=" + uri +
                ", mDegree=" + degree +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mType=" + type +
                ", mIsAble=" + usable +
                ", mPath=" + path +
                ", mDuration='" + duration +
                ", mHasAudio='" + hasAudio + "'"+
                '}';
    }

    /**
     * Only uri is compared, so beans that differ in every other field are still equal, and two
     * beans with null uris are equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null) {
            if (o instanceof BitmapBean) {
                BitmapBean tmp = (BitmapBean) o;
                equal = uri == null ? tmp.uri == null : uri.equals(tmp.uri);
            }
        }
        return equal;
    }
}
