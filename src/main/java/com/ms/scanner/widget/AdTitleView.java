/*
 * A tappable icon-and-title entry that hides itself at construction when UserController reports
 * VIP level 100. The constructor runs initView before applyAttributes, since applyAttributes uses
 * titleView and iconView with no null checks. A click on the inflated root notifies the
 * AdClickListener and then asks the current activity to open its task page, but only when that
 * activity is a MainFrameActivity.
 */
package com.ms.scanner.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ms.scanner.R;
import com.ms.scanner.ui.main.MainFrameActivity;

import e.f.b.login.UserController;
import app.privacy.ActivityStack;
import app.res.styles.Styleable;

public class AdTitleView extends FrameLayout implements View.OnClickListener {

    public ImageView iconView;
    public TextView titleView;
    public AdClickListener adClickListener;
    public AdTitleView(@NonNull Context context) {
        this(context,null);
    }

    public AdTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        applyAttributes(context,attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.AdTitleView);
        // The colour, white by default, is applied only when a title is present; otherwise the
        // layout keeps both its text and its colour.
        int titleColor = typedArray.getColor(R.styleable.AdTitleView_adColor, ContextCompat.getColor(context, R.color.white));
        // The icon is always set, falling back to ic_no_ad when the attribute is absent.
        int iconResId = typedArray.getResourceId(R.styleable.AdTitleView_adIcon,R.drawable.ic_no_ad);
        String title = typedArray.getString(R.styleable.AdTitleView_adTitle);
        typedArray.recycle();

        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setTextColor(titleColor);
        }

        iconView.setImageResource(iconResId);
    }

    public final void initView() {
       LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating without attaching and then calling addView keeps the layout parameters
        // declared on the inflated root.
        View view = inflater.inflate(R.layout.view_ms_adtitle, this, false);
        addView(view);
        titleView = view.findViewById(R.id.tv_adtitle_title);
        iconView = view.findViewById(R.id.iv_adtitle_icon);
        // The listener sits on the inflated child rather than on this view, which is why onClick
        // checks the child's id.
        view.setOnClickListener(this);
        // 会员等级为100时隐藏
        boolean show = UserController.getInstance().getVipLevel()!=100;
        this.setVisibility(show?VISIBLE:GONE);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_adtitle_layout){
            if (null!=adClickListener){
                adClickListener.onAdClick(this);
            }
            // Navigation runs whether or not a listener is set, and after the listener has been
            // called.
            Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
            if (currentActivity instanceof MainFrameActivity){
                ((MainFrameActivity) currentActivity).openTaskPage();
            }

        }
    }

    public void setAdViewClickListener(AdClickListener adClickListener){
        this.adClickListener = adClickListener;
    }

    public interface AdClickListener{
        void onAdClick(AdTitleView adTitleView);
    }

}
