/*
 * Holds one image's name, path, timestamp, format, size and album, and moves it between Android
 * components as a Parcelable. Identity is the path with case ignored: equals and hashCode both use
 * it, so two records whose paths differ only in case count as one in sets and maps. writeToParcel,
 * the Parcel constructor and readFromParcel must all handle the six fields in one fixed order:
 * name, path, type, size, time, album.
 */
package com.telsavan.medialib.album.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Photo implements Parcelable {

    /**
     * Log tag used when equals receives an object of another class.
     */
    public static final String TAG = "Photo";

    /**
     * 图片名称
     */
    public String name;
    /**
     * 图片路径
     */
    public String path;
    /**
     * 图片时间
     */
    public long time;
    /**
     * 图片格式
     */
    public String type;
    /**
     * 图片大小
     */
    public long size;
    /**
     * 图片所属相册
     */
    public String album = "所有照片";

    /**
     * album is not a parameter, so it keeps its default label until it is assigned.
     */
    public Photo(String name, String path, long time, long size, String type) {
        this.name = name;
        this.path = path;
        this.time = time;
        this.type = type;
        this.size = size;
    }

    /**
     * The reads must match writeToParcel exactly; type comes before size and time here, which
     * differs from the parameter order of the other constructor.
     */
    public Photo(Parcel in) {
        name = in.readString();
        path = in.readString();
        type = in.readString();
        size = in.readLong();
        time = in.readLong();
        album = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        // For example, "/sdcard/A.jpg" and "/sdcard/a.jpg" compare equal. An object of any other
        // class lands in the ClassCastException branch, is logged, and then falls back to Object's
        // identity comparison.
        try {
            Photo other = (Photo) o;
            return path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            Log.e(TAG, "equals: " + Log.getStackTraceString(e));
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Follows equals: built from the path with case ignored, char by char as equalsIgnoreCase
        // compares, so equal photos hash alike.
        int hash = 0;
        // A null path ends the loop at once and gives hash 0.
        for (int i = 0; path != null && i < path.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeLong(size);
        dest.writeLong(time);
        dest.writeString(album);
    }

    /**
     * Android reads this static field to rebuild Photo objects; createFromParcel goes through the
     * Parcel constructor, so it reads in the same order as writeToParcel.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    /**
     * Refills an existing instance in the same order as the Parcel constructor; any change to
     * writeToParcel must be mirrored here and there.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        path = in.readString();
        type = in.readString();
        size = in.readLong();
        time = in.readLong();
        album = in.readString();
    }

    @Override
    public String toString() {
        return "Photo{" +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", type='" + type + '\'' +
                ", size=" + size +
                ", time=" + time +
                ", album=" + album +
                '}';
    }
}
