/*
 * Carries one image through the scan steps. It holds the entity the image came from, the decoded
 * source and its thumbnail, and corner points in both thumbnail and source coordinates. It also
 * holds the last crop at preview and full size, the chosen filter and the current result bitmap.
 * The presenter fills and reads these fields from its worker threads, and the wrapper adds no
 * locking of its own. release recycles the bitmaps and clears every reference.
 */
package app.image.model;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ms.scanner.entity.ImgResultEntity;

import app.bitmap.BitmapUtils;
import app.privacy.PointUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 图片处理参数与结果的包装类
 */
public class ImgResultWrapper {
    /* 上层结果对象 */
    private ImgResultEntity entity;
    /* 源图 */
    private Bitmap srcBitmap;
    /* 小的源图用于识别角点 */
    private Bitmap srcThumbBitmap;
    /* 最近一次裁剪的结果的小缩略图 */
    private Bitmap previewBitmap;
    /* 最近一次裁剪的结果的原图大小 */
    private Bitmap cropBitmap;
    /* 裁剪角点，基于缩略图大小的位置 */
    private Point[] thumbPoints;
    /* 用于裁剪计算的角点，基于原图大小的位置 */
    private int[] srcPoints;
    /* 当前应用的滤镜实体 */
    private FilterItem filterEntity;
    /* 最终裁剪应用滤镜后的结果 */
    private Bitmap resultBitmap;


    /**
     * Takes the size from the entity's photo record first, then falls back to the byte length of
     * the history record's source file. It returns 0 when there is no entity, when neither record
     * is present, or when the path is not a regular file.
     */
    public long getSrcSize() {
        if (entity != null){
            if (entity.getSrcPhoto() != null){
                return entity.getSrcPhoto().size;
            } else if (entity.getHistoryDBEntity() != null){
                File file = new File(entity.getHistoryDBEntity().getSrcPath());
                if (file.isFile()){
                    return file.length();
                }
            }
        }
        return 0;
    }

    /**
     * 获取源文件bitmap
     */
    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    /* 获取基于原图大小的裁剪角点 */
    public int[] getSrcPoints() {
        return srcPoints;
    }

    public ImgResultEntity getEntity() {
        return entity;
    }

    public Bitmap getSrcThumbBitmap() {
        return srcThumbBitmap;
    }

    /* 获取缩微图的四个顶点 */
    public int[] getThumbCorners(){
        // Gives x,y pairs clockwise from top-left; a 400x300 thumbnail gives {0,0, 400,0, 400,300,
        // 0,300}. A thumbnail must already be set.
        return new int[]{0, 0, srcThumbBitmap.getWidth(), 0, srcThumbBitmap.getWidth(), srcThumbBitmap.getHeight(), 0, srcThumbBitmap.getHeight()};
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public Point[] getThumbPoints() {
        return thumbPoints;
    }

    /**
     * 获取缩略图裁剪角点的数组形式
     */
    public int[] getThumbPointArray() {
        // clipThumb feeds this array to the scanner as the crop corners, together with the
        // thumbnail these points are based on.
        return PointUtils.toIntArray(thumbPoints, 1.0f);
    }

    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void setEntity(ImgResultEntity entity) {
        this.entity = entity;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    public void setSrcThumbBitmap(Bitmap srcThumbBitmap) {
        this.srcThumbBitmap = srcThumbBitmap;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.cropBitmap = bitmap;
    }

    public void setFilterEntity(FilterItem filterEntity) {
        this.filterEntity = filterEntity;
    }

    public void setResultBitmap(Bitmap bitmap) {
        this.resultBitmap = bitmap;
    }

    public void setSrcPoints(int[] srcPoints) {
        this.srcPoints = srcPoints;
    }

    public void setThumbPoints(Point[] points){
        this.thumbPoints = points;
    }

    /**
     * Each bitmap field is recycled and then nulled, so later getters return null instead of a
     * recycled bitmap. The filter item recycles its own bitmap before the reference is dropped.
     */
    public void release() {
        BitmapUtils.recycle(srcBitmap);
        srcBitmap = null;
        BitmapUtils.recycle(srcThumbBitmap);
        srcThumbBitmap = null;
        BitmapUtils.recycle(previewBitmap);
        previewBitmap = null;
        BitmapUtils.recycle(cropBitmap);
        cropBitmap = null;
        BitmapUtils.recycle(resultBitmap);
        resultBitmap = null;
        entity = null;
        thumbPoints = null;
        srcPoints = null;
        if (filterEntity != null){
            filterEntity.recycle();
            filterEntity = null;
        }
    }

    /**
     * Uses the same lookup order as getSrcSize: the photo path, then the history record's source
     * path, else an empty string.
     */
    public String getSrcPath(){
        if (entity == null){
            return "";
        }
        if (entity.getSrcPhoto() != null){
            return entity.getSrcPhoto().path;
        }
        if (entity.getHistoryDBEntity() != null){
            return entity.getHistoryDBEntity().getSrcPath();
        }
        return "";
    }

    @Override
    public String toString() {
        // The preview and crop bitmaps are left out of this text.
        return "ImgResultWrapper{" +
                "entity=" + entity +
                ", srcBitmap=" + srcBitmap +
                ", srcThumbBitmap=" + srcThumbBitmap +
                ", thumbPoint=" + Arrays.toString(thumbPoints) +
                ", srcPoint=" + Arrays.toString(srcPoints) +
                ", filterEntity=" + filterEntity +
                ", resultBitmap=" + resultBitmap +
                '}';
    }
}
