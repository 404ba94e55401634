/*
 * A LinearLayout whose children can be cut off from touch input: while touchAble is false,
 * onInterceptTouchEvent claims every event for the layout itself, so no child receives it.
 * dispatchTouchEvent only delegates to the superclass.
 */
package com.ms.scanner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 用于控制事件处理的
 */
public class TouchLinearLayout extends LinearLayout {

    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //是否允许子视图接收触摸事件，为false时拦截所有事件
    public boolean touchAble = true;

    public boolean isTouchAble(){
        return touchAble;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting on ACTION_DOWN sends the whole gesture to this layout; intercepting
        // mid-gesture sends ACTION_CANCEL to the child that was receiving it.
        if (!isTouchAble()) return true;
        return super.onInterceptTouchEvent(ev);
    }

    public void setTouchAble(boolean touchAble){
        // The new value applies from the next intercept check.
        this.touchAble = touchAble;
    }
}
