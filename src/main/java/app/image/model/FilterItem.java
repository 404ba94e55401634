/*
 * Holds one filter choice: a display name, the numeric type handed to the scanner's filter call,
 * an optional bitmap and an applied flag. The with-methods change this item and return it, so
 * calls can be chained.
 */
package app.image.model;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

/**
 * 滤镜实体
 */
public class FilterItem {
    /**
     * 名称
     */
    public String name;
    /**
     * 滤镜类型
     */
    public int type;
    /**
     * 滤镜项对应的位图
     */
    public Bitmap bitmap;
    /**
     * 是否已应用（原图项为 true）
     */
    public boolean applied = false;

    public FilterItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public FilterItem withBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
        return this;
    }

    /**
     * Recycles the bitmap through BitmapUtils and drops the reference, so a later read sees null
     * rather than a recycled bitmap.
     */
    public void recycle(){
        BitmapUtils.recycle(bitmap);
        bitmap = null;
    }

    public FilterItem withApplied(boolean value){
        this.applied = value;
        return this;
    }

    /**
     * Keeps only name and type, so the new item has no bitmap and applied is false.
     */
    public FilterItem copy() {
        return new FilterItem(name, type);
    }
}
