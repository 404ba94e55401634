/*
 * Abstract drawable holding the watermark settings that the positioned subclasses read while
 * drawing. Each subclass first calls draw here, which fills the background when enabled. It then
 * loads the shared paint from the text colour, size, bold flag and alpha ratio before placing the
 * lines. Text width is measured with the paint's current text size, so that size must be set
 * before getTextWidth. Most setters return this so they can be chained.
 */
package ui.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class WatermarkDrawable extends Drawable {
    public Paint paint = new Paint();
    @ColorInt
    public int textColor = Color.parseColor("#50AEAEAE");
    /**
     * Ratio from 0 to 1; subclasses scale it by 255 (0.5 gives 127) and apply it after the colour,
     * so it replaces textColor's own alpha.
     */
    public float alpha = 1f;
    public int textSize;
    public int horizontalGap;
    public int lineSpacing;
    public int rotation;
    /**
     * Read only by the bottom-right watermark, where they scale its anchor offsets.
     */
    public float horizontalFactor;
    public float verticalFactor;
    /**
     * Read only by the tiled watermark.
     */
    public boolean staggered = true;
    public boolean bold;
    public List<String> texts;
    public boolean drawEnabled = true;
    public boolean backgroundEnabled = false;
    @ColorInt
    public int backgroundColor;
    public float backgroundAlpha = 1f;


    /**
     * Framework alpha and colour-filter requests have no effect; transparency comes from the alpha
     * ratio fields.
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {

        return PixelFormat.UNKNOWN;
    }

    public WatermarkDrawable attachContext(Context context) {
        return this;
    }

    /**
     * 字符分行后的总高度
     */
    public int getTotalHeight() {
        // Zero for null, empty or single-line texts; otherwise n lines of size plus spacing minus
        // the last spacing, e.g. 3 lines, size 40, spacing 10 give 140.
        if (texts == null || texts.size() <= 1) {
            return 0;
        }
        return (getTextSize() + lineSpacing) * texts.size() - lineSpacing;
    }

    /**
     * 文字的总宽度
     */
    public int getTextWidth() {
        // The line is chosen by character count, not by measured width.
        String line = longestLine(texts);
        return (int) paint.measureText(line);
    }

    public String longestLine(List<String> strings) {
        if (strings == null || strings.isEmpty()) {
            return "";
        }
        int len = 0;
        int index = 0;
        for (int i = 0; i < strings.size(); i++) {
            String currentStr = strings.get(i);
            // Null or empty entries are skipped and ties keep the first; if every entry is empty,
            // the first entry is returned.
            if (!TextUtils.isEmpty(currentStr) && currentStr.length() > len) {
                len = currentStr.length();
                index = i;
            }
        }
        return strings.get(index);
    }

    public WatermarkDrawable setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
        return this;
    }

    public WatermarkDrawable setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        return this;
    }

    public WatermarkDrawable setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public WatermarkDrawable setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        return this;
    }


    public WatermarkDrawable setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * Like setBold and the background setters, this returns void and cannot be chained.
     */
    public void setAlphaRatio(float alpha) {
        this.alpha = alpha;
    }

    public WatermarkDrawable setStaggered(boolean staggered) {
        this.staggered = staggered;
        return this;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public WatermarkDrawable setTexts(List<String> texts) {
        this.texts = texts;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }


    public WatermarkDrawable setDrawEnabled(boolean enable) {
        this.drawEnabled = enable;
        return this;
    }


    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }

    public void setBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
    }

    public void setBackgroundAlpha(float alpha) {
        this.backgroundAlpha = alpha;
    }

    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    public
    @ColorInt
    int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public WatermarkDrawable setHorizontalFactor(float horizontalFactor) {
        this.horizontalFactor = horizontalFactor;
        return this;
    }

    public WatermarkDrawable setVerticalFactor(float verticalFactor) {
        this.verticalFactor = verticalFactor;
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Each subclass repeats this check, so a disabled drawable draws nothing at all.
        if (!drawEnabled) {
            return;
        }
        if (isBackgroundEnabled()) {
            // Fills the whole clip; opacity comes from backgroundAlpha rather than the colour's
            // own alpha, e.g. 0.25 gives 63.
            canvas.drawARGB((int) (getBackgroundAlpha() * 255), Color.red(getBackgroundColor()), Color.green(getBackgroundColor()), Color.blue(getBackgroundColor()));
        }
    }


}
