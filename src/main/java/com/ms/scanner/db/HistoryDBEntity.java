/*
 * Room row and Parcelable record for one scan history item, keyed by a millisecond timestamp, with
 * the source, result and watermark image paths, a title and a pin flag. Parcels are written and
 * read with one shared field order. Helpers pick the most processed image path, rename the output
 * files to match the title, and delete the folder that holds the source image.
 */
package com.ms.scanner.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.privacy.FileUtils;
import app.privacy.StringUtils;
import app.storage.ImageFiles;

import java.io.File;

@Entity(tableName = "user_history")
public class HistoryDBEntity implements Parcelable {
    /**
     * Rebuilds entries through the Parcel constructor, so reads follow the same order that
     * writeToParcel uses.
     */
    public static final Creator<HistoryDBEntity> CREATOR = new Creator<HistoryDBEntity>() {
        @Override
        public HistoryDBEntity createFromParcel(Parcel in) {
            return new HistoryDBEntity(in);
        }

        @Override
        public HistoryDBEntity[] newArray(int size) {
            return new HistoryDBEntity[size];
        }
    };
    /**
     * dateId is both the creation time and the primary key, so two entities created in the same
     * millisecond get the same key; equals compares only this field.
     */
    @PrimaryKey
    public long dateId;
    public long updateDate;// 更新时间
    /**
     * String fields default to "" so a freshly built entity has no null paths, but parcel reads
     * and Room reads can still give null because these columns are nullable TEXT.
     */
    public String srcPath = "";//原始图片路径
    public String title = "";// 标题
    public String resultPath = "";// 结果路径
    public String watermark = "";//水印内容
    public String watermarkPath = "";//水印图片路径
    public boolean isTop = false;//置顶

    /**
     * Stamps dateId with the current time but leaves updateDate at 0 until a setter or Room fills
     * it in.
     */
    public HistoryDBEntity() {
        this.dateId = System.currentTimeMillis();
    }

    @Ignore
    public HistoryDBEntity(long dateId) {
        this.dateId = dateId;
        // A new item starts with its update time equal to its creation time.
        this.updateDate = dateId;
    }

    @Ignore
    public HistoryDBEntity(long dateId, String srcPath, String title, String resultPath, String watermark, String watermarkPath) {
        this.srcPath = srcPath;
        this.title = title;
        this.resultPath = resultPath;
        this.dateId = dateId;
        this.updateDate = dateId;
        this.watermark = watermark;
        this.watermarkPath = watermarkPath;
        this.isTop = false;
    }


    /**
     * Reads two longs, five strings and one byte in exactly writeToParcel's order; changing one
     * side alone shifts every later field.
     */
    public HistoryDBEntity(Parcel in) {
        dateId = in.readLong();
        updateDate = in.readLong();
        srcPath = in.readString();
        title = in.readString();
        resultPath = in.readString();
        watermark = in.readString();
        watermarkPath = in.readString();
        // isTop is written as a byte of 1 or 0, and any non-zero byte reads back as true.
        isTop = in.readByte() != 0;
    }

    public long getDateId() {
        return dateId;
    }

    public void setDateId(long dateId) {
        this.dateId = dateId;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    public void setWatermarkPath(String watermarkPath) {
        this.watermarkPath = watermarkPath;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dateId);
        dest.writeLong(updateDate);
        dest.writeString(srcPath);
        dest.writeString(title);
        dest.writeString(resultPath);
        dest.writeString(watermark);
        dest.writeString(watermarkPath);
        dest.writeByte((byte) (isTop ? 1 : 0));
    }


    /**
     * Overwrites this instance from a parcel, using the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        dateId = in.readLong();
        updateDate = in.readLong();
        srcPath = in.readString();
        title = in.readString();
        resultPath = in.readString();
        watermark = in.readString();
        watermarkPath = in.readString();
        isTop = in.readByte() != 0;
    }

    /**
     * Copies every field except dateId, so the row keeps its identity and key; a null source
     * leaves this entity unchanged.
     */
    public void updateFromOther(HistoryDBEntity other) {
        if (other == null) return;
        setUpdateDate(other.getUpdateDate());
        setSrcPath(other.getSrcPath());
        setTitle(other.getTitle());
        setResultPath(other.getResultPath());
        setWatermarkPath(other.getWatermarkPath());
        setWatermark(other.getWatermark());
        setTop(other.isTop());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Identity is dateId alone: two entities with the same id but different titles are equal.
        // Anything that is not a HistoryDBEntity, including null, falls through to reference
        // equality and so compares false.
        if (obj instanceof HistoryDBEntity)
            return ((HistoryDBEntity) obj).dateId == dateId;
        return super.equals(obj);
    }

    /**
     * 获取最后保存的文件地址
     */
    public String getFinalPath() {
        // Prefers the watermarked image, then the result, then the source; TextUtils.isEmpty
        // treats null and "" alike. Example: watermarkPath "" and resultPath "/d/r.jpg" give
        // "/d/r.jpg". If all three are empty, srcPath is returned as it stands.
        String path = getWatermarkPath();
        if (TextUtils.isEmpty(path))
            path = getResultPath();
        if (TextUtils.isEmpty(path))
            path = getSrcPath();
        return path;
    }

    @Override
    @NonNull
    public String toString() {
        return "HistoryDBEntity{" +
                "dataId=" + dateId +
                ", updateDate='" + updateDate + '\'' +
                ", srcPath='" + srcPath + '\'' +
                ", title='" + title + '\'' +
                ", resultPath='" + resultPath + '\'' +
                ", watermark='" + watermark + '\'' +
                ", watermarkPath='" + watermarkPath + '\'' +
                ", isTop='" + isTop + '\'' +
                '}';
    }

    public void delFiles() {
        // Removes the whole directory that holds the source image, not just the file, so anything
        // else stored there is removed too. Every error is printed and swallowed, so callers get
        // no signal of failure.
        try {
            //删除源目录
            ImageFiles.deleteRecursive((new File(this.getSrcPath())).getParentFile());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // 文件名称匹配
    public void fileNameAlign() {
        // Example: a resultPath ending in "scan.jpg" with title "Bill" renames the result to
        // "Bill.jpg"; the field then holds whatever path renameFile returns.
        String fileExt = FileUtils.getFileExtension(this.resultPath);
        this.resultPath = FileUtils.renameFile(this.resultPath, this.getTitle() + "." + fileExt);
        // The watermark image, when there is one, gets the same title-based name with the result's
        // extension, not its own.
        if (!StringUtils.isBlank(this.watermarkPath))
            this.watermarkPath = FileUtils.renameFile(this.watermarkPath, this.getTitle() + "." + fileExt);
    }
}
