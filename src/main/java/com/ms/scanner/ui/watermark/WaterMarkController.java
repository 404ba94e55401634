/*
 * Drives the watermark editing page: it reads a WaterMarkHolder from the view's extras, loads the
 * source image, and keeps one WatermarkEntity that the update methods change field by field. The
 * preview is redrawn from that entity whenever a caller passes needLoad true. saveAndFinish
 * records the entity in the persisted WatermarkArrayList, has the photo view draw the watermark
 * onto the bitmap, and returns the result to the calling screen in a holder. The constructor order
 * matters: the holder must be restored before loadBitmap reads it.
 */
package com.ms.scanner.ui.watermark;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ms.scanner.entity.WatermarkEntity;
import com.ms.scanner.ui.base.BaseActivityViewController;
import com.ms.scanner.widget.watermark.WaterMarkPhotoView;

import app.watermark.WaterMarkView;
import e.f.b.login.UserController;
import app.privacy.TipDialogs;

import java.io.File;
import java.io.Serializable;

public class WaterMarkController extends BaseActivityViewController implements app.watermark.WaterMarkController {

    /**
     * Source image for the preview and for the final drawing. It stays null when the holder had no
     * bitmap key and the source file was missing.
     */
    public Bitmap bitmap;
    public WaterMarkHolder holder;
    public String srcPath;
    public WaterMarkView view;
    /**
     * The settings being edited. Every update method writes into this one object, and
     * applyWatermark replaces it.
     */
    public WatermarkEntity entity;
    public WatermarkArrayList watermarkList;

    public WaterMarkController(WaterMarkView view) {
        super(view);
        this.view = view;
        // entity and watermarkList exist before restoreHolder runs, so the getters still return
        // objects when the page closes early.
        this.entity = new WatermarkEntity();
        this.watermarkList = new WatermarkArrayList();
        if (!restoreHolder()) {
            view.close();
        } else {
            // loadBitmap only runs after a holder was restored, because it reads holder without a
            // null check.
            loadBitmap();
        }
    }

    @Override
    public void applyWatermark(boolean needLoad, WatermarkEntity entity) {
        // A null entity is ignored entirely, even when needLoad is true, so the previous settings
        // stay in place.
        if (entity!=null){
            this.entity = entity;
            if (needLoad){
                refreshPreview();
            }
        }
    }


    // Re-renders the preview with the current watermark settings
    @Override
    public void refreshPreview() {
        if (view != null && entity != null) {
            view.showBitmap(getBitmap(), entity);
        }
    }

    /**
     * Each update method writes one field of the current entity. With needLoad false the preview
     * keeps its old look until a later call passes true or refreshPreview runs.
     */
    public void updateContent(boolean needLoad, String content) {
        this.entity.setContent(content);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public WatermarkEntity getWatermark() {
        return this.entity;
    }

    @Override
    public void updatePaintColor(boolean needLoad, int paintColor) {
        this.entity.setPaintColor(paintColor);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public void updateFontSize(boolean needLoad, int fontSize) {
        this.entity.setFontSize(fontSize);
        if (needLoad){
            refreshPreview();
        }
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the same instance as getWatermarkList.
     */
    public WatermarkArrayList getWatermarks() {
        return watermarkList;
    }

    public void release() {

    }

    public final boolean restoreHolder() {
        Serializable extra = view.getExtras().getSerializable("data_water_mark");
        // A missing extra, or one of another type under this key, returns false, and the
        // constructor then closes the view.
        if (extra instanceof WaterMarkHolder) {
            holder = (WaterMarkHolder) extra;
            return true;
        }
        return false;
    }


    public void saveAndFinish() {
        if (view == null) {
            TipDialogs.showWarning("请退出重试");
            return;
        }
        WaterMarkPhotoView photoView = view.getPhotoView();
        // Empty content stops here, before anything is stored, so no history entry, result or
        // count change happens.
        if (photoView == null || entity == null || TextUtils.isEmpty(entity.getContent())) {
            TipDialogs.showWarning("数据错误");
            release();
            return;
        }
        // The list keeps this same entity object. Later update calls therefore also change the
        // stored entry in memory until the next save.
        watermarkList.addWatermark(entity);
        watermarkList.save();
        Bitmap drawWatermark = photoView.drawWatermark(this.bitmap);
        // holder is normally set by restoreHolder. A new one is made only as a fallback, so a
        // result can still be sent.
        if (holder == null) {
            holder = new WaterMarkHolder();
        }
        // Only a cache key is stored for the drawn bitmap, because WaterMarkHolder serializes just
        // its string fields.
        holder.setBitmap(drawWatermark);
        holder.setWatermark(entity.getContent());
        UserController.getInstance().consumeWatermarkCount();
        Intent intent = new Intent();
        // The result uses code 1000 and the same extra key that the page was opened with.
        intent.putExtra("data_water_mark", holder);
        view.getBaseActivity().setResult(1000, intent);
        view.close();
    }

    public final void loadBitmap() {
        // A cached bitmap in the holder wins over decoding srcPath. If that file does not exist,
        // bitmap stays null and no preview is set.
        if (holder.hasBitmap()) {
            this.bitmap = holder.getBitmap();
            this.view.setPreviewBitmap(holder.getBitmap());
        } else {
            srcPath = holder.getSrcPath();
            File file = new File(srcPath);
            if (!file.exists()) return;
            this.bitmap = BitmapFactory.decodeFile(this.srcPath);
            this.view.setPreviewBitmap(bitmap);
        }
    }

    @Override
    public void updateTile(boolean needLoad, int tile) {
        this.entity.setTile(tile);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public void updateTopDistance(boolean needLoad, float topDistance) {
        this.entity.setTopDistance(topDistance);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public void updateOpacity(boolean needLoad, float opacity) {
        this.entity.setOpacity(opacity);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public void updateMaskColor(boolean needLoad, int maskColor) {
        this.entity.setMaskColor(maskColor);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public void updateLeftDistance(boolean needLoad, float leftDistance) {
        this.entity.setLeftDistance(leftDistance);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public void updateInterlock(boolean needLoad, boolean interlock) {
        this.entity.setInterlock(interlock);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public void setMaskAlpha(boolean needLoad, float alpha) {
        // The alpha value is written to the entity's mask opacity.
        this.entity.setMaskOpacity(alpha);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public void updateBold(boolean needLoad, boolean bold) {
        this.entity.setBold(bold);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public void updateType(boolean needLoad, String type) {
        this.entity.setType(type);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public WatermarkArrayList getWatermarkList() {
        return watermarkList;
    }

    @Override
    public void updateDistanceMultiple(boolean needLoad, int distanceMultiple) {
        this.entity.setDistanceMultiple(distanceMultiple);
        if (needLoad){
            refreshPreview();
        }
    }

    @Override
    public void removeWatermark(WatermarkEntity entity) {
        // Any failure in remove or save is printed and swallowed. If save fails, the removal
        // exists only in memory.
        try {
            watermarkList.remove(entity);
            watermarkList.save();
        }catch (Throwable tr){
            tr.printStackTrace();
        }
    }

    @Override
    public void updateMask(boolean needLoad, boolean mask) {
        this.entity.setMask(mask);
        if (needLoad){
            refreshPreview();
        }
    }
}
