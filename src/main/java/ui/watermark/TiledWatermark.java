/*
 * Covers the canvas with repeated copies of the text, rotated about the clip centre; when
 * staggered, each odd row starts half a tile further right. The grid spans the clip widened to its
 * diagonal both ways, so rotated rows still reach the corners.
 */
package ui.watermark;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

public class TiledWatermark extends WatermarkDrawable {
    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        if (!drawEnabled) {
            return;
        }

        int clipWidth = canvas.getClipBounds().width();
        int clipHeight = canvas.getClipBounds().height();
        float diagonal = (float) Math.sqrt(clipWidth * clipWidth + clipHeight * clipHeight);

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
        canvas.rotate(rotation, 1f * clipWidth / 2, 1f * clipHeight / 2);
        // A 300×400 clip has diagonal 500, so tiles cover x from -100 to 400 and y from -50 to
        // 450.
        float largerWidth = diagonal - clipWidth;
        float startX = -largerWidth / 2f;

        float endX = clipWidth + largerWidth / 2f;
        float largerHeight = diagonal - clipHeight;
        float startY = -largerHeight / 2f;
        float endY = clipHeight + largerHeight / 2f;
        int textWidth = getTextWidth();

        int ySpace = 50;

        int rowCount = 0;
        // Rows step by textSize plus lineSpacing and columns by horizontalGap plus text width;
        // each step must be positive for its loop to end.
        for (float y = startY; y <= endY; y += textSize + lineSpacing) {

            float x = startX;

            if (staggered && rowCount % 2 != 0) {
                x = startX + (horizontalGap + textWidth) * 1f / 2;

            }

            while (x < endX) {
                int lineOffset = 0;
                for (String text : texts) {
                    canvas.drawText(text, x, y + lineOffset, paint);
                    // Lines inside one tile sit a fixed 50 apart, independent of lineSpacing.
                    lineOffset += ySpace;
                }

                x += horizontalGap + textWidth;

            }
            rowCount++;

        }
        canvas.restore();
    }


}
