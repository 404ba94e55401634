/*
 * Renders text watermarks onto a copy of a bitmap and shows the result in a zoomable PhotoView.
 * applyWatermark turns a position label into a layout kind, configures one of three cached
 * drawables through the matching getter and stores it in the watermark field. drawWatermark then
 * paints that drawable onto a mutable copy, which is set as the displayed image. The three
 * drawable fields are created lazily and reused, so each call rewrites every setting on the chosen
 * instance rather than building a new one. The watermark field carries over between calls, so
 * drawWatermark uses whichever drawable was picked last, if any.
 */
package com.ms.scanner.widget.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.github.chrisbanes.photoview.PhotoView;

import app.privacy.TimingLog;
import ui.watermark.BottomRightWatermark;
import ui.watermark.CenterWatermark;
import ui.watermark.TiledWatermark;
import ui.watermark.WatermarkDrawable;

import java.util.List;

public class WaterMarkPhotoView extends PhotoView {

    /**
     * Holds the drawable chosen by the latest applyWatermark call. It stays null until a
     * recognised position is first applied, and drawWatermark skips drawing while it is null.
     */
    public WatermarkDrawable watermark;

    /**
     * Each of these three is created by its getter on first use and then reused, so settings from
     * an earlier call are overwritten on the same object, not carried into a fresh one.
     */
    public TiledWatermark tiledWatermark;
    public BottomRightWatermark cornerWatermark;
    public CenterWatermark centerWatermark;

    public WaterMarkPhotoView(Context context) {
        super(context);
    }

    public WaterMarkPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * position must be non-null, since a switch on a null String throws NullPointerException.
     * rotation is used only by the tiled and centered layouts; rowInterval, columnInterval and
     * isCrossed only by the tiled one; and x and y only by the corner one.
     */
    public void applyWatermark(Bitmap bitmap,
                               List<String> texts,
                               String position,
                               @ColorInt int textColor,
                               int rotation,
                               int textSize,
                               boolean isBold,
                               float alpha,
                               int rowInterval,
                               int columnInterval,
                               float x,
                               float y,
                               boolean isCrossed,
                               boolean bgEnabled,
                               @ColorInt int bgColor,
                               float bgAlpha) {
        // Starts the timer that logTiming reads at the end; the early return below skips that
        // logTiming call.
        TimingLog.markTime();
        if (texts == null || texts.size() <= 0 || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // 位置文字转换为水印类型：0 平铺，1 居中，2-5 四个角
        int positionValue;
        switch (position) {
            case "平铺":
                positionValue = 0;
                break;
            case "居中":
                positionValue = 1;
                break;
            case "左上角":
                positionValue = 2;
                break;
            case "左下角":
                positionValue = 3;
                break;
            case "右上角":
                positionValue = 4;
                break;
            case "右下角":
                positionValue = 5;
                break;

            // Any other label, including one with different spacing, yields -1, which matches no
            // case below. watermark then keeps its previous drawable, so an unknown label redraws
            // the last layout or, on a first call, shows the original bitmap unchanged.
            default:
                positionValue = -1;
        }

        switch (positionValue) {
            case 0:
                watermark = getTiledWatermark(
                        getContext(),
                        texts,
                        textColor,
                        rotation,
                        textSize,
                        isBold,
                        alpha,
                        rowInterval,
                        columnInterval,
                        isCrossed,
                        bgEnabled,
                        bgColor,
                        bgAlpha);
                break;
            case 1:
                watermark = getCenterWatermark(
                        getContext(),
                        texts,
                        textColor,
                        rotation,
                        textSize,
                        isBold,
                        alpha,
                        bgEnabled,
                        bgColor,
                        bgAlpha);

                break;
            // All four corner labels share one corner drawable. positionValue is not passed on, so
            // where the text lands depends only on the x and y factors.
            case 2:
            case 3:
            case 4:
            case 5:
                watermark = getCornerWatermark(
                        getContext(),
                        texts,
                        textColor,
                        x,
                        y,
                        textSize,
                        isBold,
                        alpha,
                        bgEnabled,
                        bgColor,
                        bgAlpha);
                break;
        }

        // When a watermark is set, the source bitmap is left untouched and the view shows the
        // watermarked copy instead.
        Bitmap wmBitmap = drawWatermark(bitmap);
        setImageBitmap(wmBitmap);
        TimingLog.logTiming("kkminwatermark");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns a watermarked copy in RGB_565, a format with no alpha channel, so any transparency
     * in the source is lost in the result. The copy is made mutable because a Canvas can only draw
     * into a mutable bitmap. The input itself is returned as is when no watermark is set or the
     * bitmap is null or recycled.
     */
    public Bitmap drawWatermark(Bitmap bitmap) {
        if (watermark != null && bitmap != null && !bitmap.isRecycled()) {
            bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(bitmap);
            watermark.draw(canvas);
            canvas.save();
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Reuses or creates the tiled drawable, sets every option on it and ends by enabling drawing.
     * rowInterval goes to setHorizontalGap and columnInterval to setLineSpacing.
     */
    public final WatermarkDrawable getTiledWatermark(Context context,
                                                     List<String> texts,
                                                     @ColorInt int textColor,
                                                     int rotation,
                                                     int textSize,
                                                     boolean isBold,
                                                     float alpha,
                                                     int rowInterval,
                                                     int columnInterval,
                                                     boolean isCrossed,
                                                     boolean bgEnabled,
                                                     @ColorInt int bgColor,
                                                     float bgAlpha) {
        if (tiledWatermark == null) {
            tiledWatermark = new TiledWatermark();
        }
        tiledWatermark.attachContext(context);
        tiledWatermark.setTexts(texts);
        tiledWatermark.setTextColor(textColor);
        tiledWatermark.setRotation(rotation);
        tiledWatermark.setTextSize(textSize);
        tiledWatermark.setBold(isBold);
        tiledWatermark.setHorizontalGap(rowInterval);
        tiledWatermark.setLineSpacing(columnInterval);
        tiledWatermark.setStaggered(isCrossed);
        tiledWatermark.setAlphaRatio(alpha);
        tiledWatermark.setBackgroundEnabled(bgEnabled);
        tiledWatermark.setBackgroundColor(bgColor);
        tiledWatermark.setBackgroundAlpha(bgAlpha);
        tiledWatermark.setDrawEnabled(true);

        return tiledWatermark;
    }

    /**
     * Follows the same reuse-and-configure steps as the tiled getter, but without the gap, spacing
     * or staggering settings, which this getter does not take.
     */
    public final WatermarkDrawable getCenterWatermark(Context context,
                                                      List<String> texts,
                                                      @ColorInt int textColor,
                                                      int rotation,
                                                      int textSize,
                                                      boolean isBold,
                                                      float alpha,
                                                      boolean bgEnabled,
                                                      @ColorInt int bgColor,
                                                      float bgAlpha) {
        if (centerWatermark == null) {
            centerWatermark = new CenterWatermark();
        }
        centerWatermark.attachContext(context);
        centerWatermark.setTexts(texts);
        centerWatermark.setTextColor(textColor);
        centerWatermark.setRotation(rotation);
        centerWatermark.setTextSize(textSize);
        centerWatermark.setBold(isBold);
        centerWatermark.setAlphaRatio(alpha);
        centerWatermark.setBackgroundEnabled(bgEnabled);
        centerWatermark.setBackgroundColor(bgColor);
        centerWatermark.setBackgroundAlpha(bgAlpha);
        centerWatermark.setDrawEnabled(true);

        return centerWatermark;
    }

    /**
     * x and y become horizontal and vertical factors, and no rotation is set here, so the rotation
     * passed to applyWatermark has no effect on corner layouts.
     */
    public final BottomRightWatermark getCornerWatermark(Context context,
                                                         List<String> texts,
                                                         @ColorInt int textColor,
                                                         float x,
                                                         float y,
                                                         int textSize,
                                                         boolean isBold,
                                                         float alpha,
                                                         boolean bgEnabled,
                                                         @ColorInt int bgColor,
                                                         float bgAlpha) {
        if (cornerWatermark == null) {
            cornerWatermark = new BottomRightWatermark();
        }
        cornerWatermark.attachContext(context);
        cornerWatermark.setTexts(texts);
        cornerWatermark.setTextColor(textColor);
        cornerWatermark.setHorizontalFactor(x);
        cornerWatermark.setVerticalFactor(y);
        cornerWatermark.setTextSize(textSize);
        cornerWatermark.setBold(isBold);
        cornerWatermark.setAlphaRatio(alpha);
        cornerWatermark.setBackgroundEnabled(bgEnabled);
        cornerWatermark.setBackgroundColor(bgColor);
        cornerWatermark.setBackgroundAlpha(bgAlpha);
        cornerWatermark.setDrawEnabled(true);

        return cornerWatermark;
    }
}
