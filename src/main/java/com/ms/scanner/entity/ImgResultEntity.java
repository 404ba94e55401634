/*
 * Carries one scanned image through the app: its source photo or the history record it came from,
 * corner points, title, tags, and the paths of the result and watermarked images. It is Parcelable
 * so it can travel in a Bundle. writeToParcel, the Parcel constructor and readFromParcel must all
 * use the same field order: historyDBEntity, srcPhoto, points, title, tags, resultImg,
 * waterMarkImg. Otherwise values land in the wrong fields.
 */
package com.ms.scanner.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavan.medialib.album.entity.Photo;
import com.ms.scanner.db.HistoryDBEntity;

import java.util.Arrays;

public class ImgResultEntity implements Parcelable {

    public Photo srcPhoto;
    public HistoryDBEntity historyDBEntity;
    /**
     * Corner points as a flat int array whose length is never checked here; a null array is
     * written and read back as null by Parcel's int-array methods.
     */
    public int[] points;
    public String title;
    public String[] tags;
    public String resultImg;
    public String waterMarkImg;

    /**
     * Used when fields are filled through setters, as ActivityRouter.createImgEntity does with
     * either a Photo or a HistoryDBEntity.
     */
    public ImgResultEntity() {
    }

    public HistoryDBEntity getHistoryDBEntity() {
        return historyDBEntity;
    }

    public int[] getPoints() {
        return points;
    }

    public String getResultImg() {
        return resultImg;
    }

    public Photo getSrcPhoto() {
        return srcPhoto;
    }

    public String[] getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getWaterMarkImg() {
        return waterMarkImg;
    }

    public void setHistoryDBEntity(HistoryDBEntity historyDBEntity) {
        this.historyDBEntity = historyDBEntity;
    }

    /**
     * Stores the caller's array itself, so later changes the caller makes to it show through this
     * object.
     */
    public void setPoints(int[] points) {
        this.points = points;
    }

    public void setResultImg(String resultImg) {
        this.resultImg = resultImg;
    }

    public void setSrcPhoto(Photo srcPhoto) {
        this.srcPhoto = srcPhoto;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWaterMarkImg(String waterMarkImg) {
        this.waterMarkImg = waterMarkImg;
    }

    @Override
    public String toString() {
        // Arrays.toString prints array contents rather than identity, and prints "null" for a null
        // array.
        return "ImgResultEntity{" +
                "srcPhoto=" + srcPhoto +
                "historyDBEntity=" + historyDBEntity +
                ", points=" + Arrays.toString(points) +
                ", title='" + title + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", resultImg='" + resultImg + '\'' +
                ", waterMarkImg='" + waterMarkImg + '\'' +
                '}';
    }

    /**
     * Leaves historyDBEntity null; that field is only set through setHistoryDBEntity or
     * unparcelling.
     */
    public ImgResultEntity(Photo srcPhoto, int[] points, String title, String[] tags, String resultImg, String waterMarkImg) {
        this.srcPhoto = srcPhoto;
        this.points = points;
        this.title = title;
        this.tags = tags;
        this.resultImg = resultImg;
        this.waterMarkImg = waterMarkImg;
    }

    /**
     * Reads in exactly the order writeToParcel writes; readParcelable gets each nested class's
     * loader so those Parcelable types can be rebuilt.
     */
    public ImgResultEntity(Parcel in) {
        historyDBEntity = in.readParcelable(HistoryDBEntity.class.getClassLoader());
        srcPhoto = in.readParcelable(Photo.class.getClassLoader());
        points = in.createIntArray();
        title = in.readString();
        tags = in.createStringArray();
        resultImg = in.readString();
        waterMarkImg = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and typed arrays when reading a
     * Parcel.
     */
    public static final Creator<ImgResultEntity> CREATOR = new Creator<ImgResultEntity>() {
        @Override
        public ImgResultEntity createFromParcel(Parcel in) {
            return new ImgResultEntity(in);
        }

        @Override
        public ImgResultEntity[] newArray(int size) {
            return new ImgResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the nested object's class name, so readParcelable can
        // rebuild it; a null is written as a marker and read back as null.
        dest.writeParcelable(historyDBEntity, flags);
        dest.writeParcelable(srcPhoto, flags);
        dest.writeIntArray(points);
        dest.writeString(title);
        dest.writeStringArray(tags);
        dest.writeString(resultImg);
        dest.writeString(waterMarkImg);
    }

    /**
     * Refills an existing object with the same read sequence as the Parcel constructor; keep all
     * three sequences in step when adding a field.
     */
    public void readFromParcel(Parcel in) {
        historyDBEntity = in.readParcelable(HistoryDBEntity.class.getClassLoader());
        srcPhoto = in.readParcelable(Photo.class.getClassLoader());
        points = in.createIntArray();
        title = in.readString();
        tags = in.createStringArray();
        resultImg = in.readString();
        waterMarkImg = in.readString();
    }
}
