/*
 * Draws the text block centred on the canvas clip and turned by rotation degrees about the clip
 * centre, after the base draw paints any background.
 */
package ui.watermark;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

public class CenterWatermark extends WatermarkDrawable {
    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        if (!drawEnabled) {
            return;
        }
        int clipWidth = canvas.getClipBounds().width();

        int clipHeight = canvas.getClipBounds().height();
        float centerX = 1f * clipWidth / 2;
        float centerY = 1f * clipHeight / 2;

        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        if (bold) {
            paint.setStrokeWidth(textSize / 5);
            paint.setFakeBoldText(true);
        } else {
            paint.setStrokeWidth(1f);
            paint.setFakeBoldText(false);
        }
        //透明度
        paint.setAlpha((int) (this.alpha * 255));
        canvas.save();
        // Rotation is applied before any text is drawn, and restore undoes it afterwards.
        canvas.rotate(rotation, centerX, centerY);
        int textWidth = getTextWidth();

        int totalHeight = getTotalHeight();

        // Half the widest line and half the total height come off the centre: a 1080×1920 clip,
        // width 300 and height 120 put the first baseline at 390, 900.
        float startX = centerX - 1f * textWidth / 2;
        float startY = centerY - 1f * totalHeight / 2;
        for (String text : texts) {
            canvas.drawText(text, startX, startY, paint);
            startY += lineSpacing;
        }

        canvas.restore();
    }
}
