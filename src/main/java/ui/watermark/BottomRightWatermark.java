/*
 * Draws the text block anchored to the bottom-right of the canvas clip, with that anchor scaled by
 * the horizontal and vertical factors; the base draw paints any background first.
 */
package ui.watermark;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

public class BottomRightWatermark extends WatermarkDrawable {


    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        if (!drawEnabled) {
            return;
        }

        int clipWidth = canvas.getClipBounds().width();

        int clipHeight = canvas.getClipBounds().height();
        // The width is measured at this watermark's text size, not the paint's last one.
        paint.setTextSize(textSize);
        int textWidth = getTextWidth();
        int totalHeight = getTotalHeight();
        // The widest line touches the right edge and the block's height touches the bottom: a
        // 1080×1920 clip with width 300 and height 120 gives 780, 1800.
        float startX = clipWidth - textWidth;
        float startY = clipHeight - totalHeight;


        paint.setColor(textColor);
        paint.setAntiAlias(true);

        canvas.save();
        if (bold) {
            paint.setStrokeWidth(textSize / 5);
            paint.setFakeBoldText(true);
        } else {
            paint.setStrokeWidth(1f);
            paint.setFakeBoldText(false);
        }
        //透明度
        paint.setAlpha((int) (this.alpha * 255));

        // Factors of 0.5 on those numbers put the first baseline at 390, 900; the default 0 puts
        // it at the origin.
        float textStartX = startX * horizontalFactor;
        float textStartY = startY * verticalFactor;
        for (String text : texts) {
            canvas.drawText(text, textStartX, textStartY, paint);
            textStartY += lineSpacing;
        }
        canvas.restore();
    }
}
