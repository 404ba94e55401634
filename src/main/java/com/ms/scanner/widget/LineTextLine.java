/*
 * A divider with a caption: two 2-pixel lines, weighted equally, on either side of a TextView, all
 * built in code. The caption text and its pixel size come from XML attributes. initView runs
 * before applyAttributes so that titleView exists when the setters check it.
 */
package com.ms.scanner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ms.scanner.R;

import app.res.styles.Styleable;

public class LineTextLine extends LinearLayout {

    public TextView titleView;


    public LineTextLine(Context context) {
        this(context,null);
    }

    public LineTextLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LineTextLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context,attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.LineTextLine);
        String title = typedArray.getString(R.styleable.LineTextLine_lineTitle);
        // getDimension already converts to pixels; the default of 0 makes setTitleSize keep the
        // TextView's default size.
        float titleSize = typedArray.getDimension(R.styleable.LineTextLine_lineTitleSize, 0);
        typedArray.recycle();
        setTitleSize(titleSize);
        setTitle(title);
    }

    public void setTitle(String title){
        if (!TextUtils.isEmpty(title)&&null!=titleView){
            titleView.setText(String.valueOf(title));
        }
    }

    public void setTitleSize(float size){
        if (size>0&&null!= titleView){
            // The size is applied in pixels because the attribute value has already been converted
            // to pixels.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public final void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // A width of 0 with weight 1 makes the two lines split the leftover width equally; both
        // share this one params object.
        LayoutParams layoutParams = new LayoutParams(0, 2);
        layoutParams.weight = 1f;

        View lineLeft = new View(context);
        lineLeft.setBackgroundColor(context.getColor(R.color.black10));
        lineLeft.setLayoutParams(layoutParams);

        View lineRight = new View(context);
        lineRight.setBackgroundColor(context.getColor(R.color.black10));
        lineRight.setLayoutParams(layoutParams);

        titleView = new TextView(context);
        // The 10 px margins keep the text off the lines.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = 10;
        titleParams.rightMargin = 10;

        titleView.setLayoutParams(titleParams);

        // The order of the calls places the lines left and right of the caption.
        addView(lineLeft);
        addView(titleView);
        addView(lineRight);
    }

}
