/*
 * Builds a vertical, centred item in code, with an icon above a caption, set up from XML
 * attributes. Each constructor leads to the three-argument one, which first reads the attributes
 * into fields and then creates both child views from those fields.
 */
package com.telsavan.sharelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.privacy.DensityUtils;
import app.share.IconItemViewStyleable;
import app.share.ShareColors;

/**
 * 分享 item
 * 由图标和文字组成
 */
public class IconItemView extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;
    public int iconResId;
    public String title;
    public float iconSize, titleSize;


    public IconItemView(Context context) {
        this(context, null);
    }

    /**
     * Missing attributes fall back to no icon (0), a 10 dp icon and 11 dp text; getDimension
     * already returns pixels, which is why the text size is later applied in px.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, IconItemViewStyleable.IconItemView);
        iconResId = ta.getResourceId(IconItemViewStyleable.IconItemView_icon, 0);
        iconSize = ta.getDimension(IconItemViewStyleable.IconItemView_iconSize, DensityUtils.dpToPx(10.0F));
        title = ta.getString(IconItemViewStyleable.IconItemView_title);
        titleSize = ta.getDimension(IconItemViewStyleable.IconItemView_titleSize, DensityUtils.dpToPx(11.0F));
    }


    public IconItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        // Attributes must be read before initView, because initView sizes and fills the children
        // from these fields.
        initAttributes(context, attrs);
        initView();
    }

    public final void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        ImageView view = this.iconView = new ImageView(getContext());
        // Resource id 0 means no icon was given, so the image view stays empty but still takes its
        // square space.
        if (iconResId != 0) {
            view.setImageResource(iconResId);
        }
        // The float size is truncated to whole pixels, so 30.7 becomes 30, and is used for both
        // width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) iconSize, (int) iconSize);
        addView(view, params);

        TextView textView = this.titleView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        textView.setTextColor(ContextCompat.getColor(getContext(), ShareColors.bg_black));
        textView.setText(String.valueOf(title));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts the caption 4 dp below the icon.
        params.topMargin = DensityUtils.dpToPx(4.0F);
        addView(textView, params);
    }


}
