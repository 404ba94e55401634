package ui.watermark;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

/**
 * Repeats the texts over the whole clip area, rotated about its centre.
 */
public class TiledWatermark extends WatermarkDrawable {
    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        if (!drawEnabled) {
            return;
        }

        int cliPWidth = canvas.getClipBounds().width();
        int cliPHeight = canvas.getClipBounds().height();
        // The tiled area is widened to the diagonal so rotation leaves no uncovered corners. A
        // 300x400 clip gives 500, so x runs from -100 to 400 and y from -50 to 450.
        float sqrt = (float) Math.sqrt(cliPWidth * cliPWidth + cliPHeight * cliPHeight);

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
        canvas.rotate(rotation, 1f * cliPWidth / 2, 1f * cliPHeight / 2);
        float largerWidth = sqrt - cliPWidth;
        float startX = -largerWidth / 2f;

        float endX = cliPWidth + largerWidth / 2f;
        float largerHeight = sqrt - cliPHeight;
        float startY = -largerHeight / 2f;
        float endY = cliPHeight + largerHeight / 2f;
        int textWidth = getTextWidth();

        int ySpace = 50;

        int rowCount = 0;
        // Rows step by textSize+lineSpacing. Lines inside one tile step by a fixed 50 units
        // instead.
        for (float y = startY; y <= endY; y += textSize + lineSpacing) {

            float x = startX;

            // Odd rows shift right by half a tile step, so columns alternate.
            if (staggered && rowCount % 2 != 0) {
                x = startX + (horizontalGap + textWidth) * 1f / 2;

            }

            while (x < endX) {
                int yyy = 0;
                for (String text : texts) {
                    canvas.drawText(text, x, y + yyy, paint);
                    yyy += ySpace;
                }

                x += horizontalGap + textWidth;

            }
            rowCount++;

        }
        canvas.restore();
    }


}
