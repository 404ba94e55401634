/*
 * A radio button that draws itself as a colour swatch: a filled circle in color with a 2-pixel
 * gray outline. It can add a palette icon when diy is set and a check mark when the button is
 * checked. Each icon comes in a black or a white version, chosen by whether ColorUtils judges the
 * colour light. setColor and setDiy invalidate so the next draw picks up the change.
 */
package com.ms.scanner.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.ms.scanner.R;

import app.privacy.ColorUtils;

public class ColorRadioButton extends AppCompatRadioButton {

    public Rect bounds = new Rect();
    /**
     * 0 means not yet measured; onDraw computes the value on its first pass and keeps it from then
     * on.
     */
    public int radius;
    public int color;

    public boolean diy = false;


    public int getColor() {
        return color;
    }

    public ColorRadioButton(Context context) {
        super(context);
    }

    public ColorRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorRadioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (radius == 0) {
            // Example: a content area of 50 by 40 gives min 40, minus 2 is 38, halved to a radius
            // of 19; the 2 leaves room for the 2-pixel stroke.
            radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) -2;
            radius /= 2;
        }
        // The centre comes from the canvas clip bounds, and the same Rect is reused below as the
        // icon destination.
        canvas.getClipBounds(bounds);
        int cx = bounds.width() / 2;
        int cy = bounds.height() / 2;
        // This is the button's own text paint, so the colour and style set here stay on it after
        // drawing.
        Paint paint = getPaint();
        // 填充颜色
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, paint);
        // 绘制边框
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawCircle(cx, cy, radius, paint);
        // Example: radius 19 gives 19/3 = 6, doubled to 12, so the icons fill a 24-pixel square
        // centred in the circle.
        int iconHalfSide = 2*(radius/3);
        bounds.set(cx - iconHalfSide, cy - iconHalfSide, cx + iconHalfSide, cy + iconHalfSide);
        if (diy){
            if (ColorUtils.isLightColor(color)){
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_huaban_black), null, bounds, null);
            }else {

                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_huaban_white), null, bounds, null);
            }
        }
        // The check mark uses the same bounds as the palette icon, so when both apply it is drawn
        // on top of it.
        if (isChecked()) {
            if (ColorUtils.isLightColor(color)){
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_duihao_black), null, bounds, null);
            }else {
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_duihao_white), null, bounds, null);
            }
        }
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
        invalidate();
    }

    public void setDiy(boolean diy) {
        this.diy = diy;
        invalidate();
    }
}
