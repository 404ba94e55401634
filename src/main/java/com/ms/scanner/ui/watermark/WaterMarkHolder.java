/*
 * Carries a watermark job between screens as a Serializable object: source and result file paths,
 * the watermark text, and a key into WeakObjectCache in place of the bitmap itself. Only strings
 * are serialized; the bitmap is stored and fetched through the cache.
 */
package com.ms.scanner.ui.watermark;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.core.WeakObjectCache;

import java.io.Serializable;

public class WaterMarkHolder implements Serializable {

    public String bitmapKey;
    public String watermark;
    public String srcPath;
    public String resultPath;

    public Bitmap getBitmap() {
        return WeakObjectCache.getBitmap(bitmapKey);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmapKey = WeakObjectCache.putBitmap(bitmap);
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    /**
     * Only checks that a key was stored. It does not ask the cache whether the bitmap is still
     * there.
     */
    public boolean hasBitmap() {
        return !TextUtils.isEmpty(bitmapKey);
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }
}
