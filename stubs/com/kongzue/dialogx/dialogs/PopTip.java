// Stand-in for DialogX's PopTip (com.kongzue.dialogx.dialogs), not served by the registry: a short
// tip near the bottom of the top activity (a small window that lets touches pass), with an optional
// icon and button, gone after 2 s (3.5 s with showLong).
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

public class PopTip extends BaseDialog {
    protected CharSequence message, buttonText;
    protected OnDialogButtonClickListener<PopTip> buttonListener;
    protected int iconResId, iconColor;
    protected long duration = 2000;

    public PopTip(CharSequence message) {
        this.message = message;
    }

    public static PopTip show(CharSequence message) {
        PopTip tip = new PopTip(message);
        tip.show();
        return tip;
    }

    /** An empty text shows no button; a null listener or one returning false closes the tip. */
    public PopTip setButton(CharSequence buttonText, OnDialogButtonClickListener<PopTip> listener) {
        this.buttonText = buttonText;
        buttonListener = listener;
        return this;
    }

    public PopTip setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    /**
     * DialogX's iconSuccess and iconWarning set its own tick and warning icons. This stub only
     * picks a colour for a plain dot, and createView draws that dot only when no icon resource was
     * set.
     */
    public PopTip iconSuccess() {
        iconColor = 0xFF2EBA93;
        return this;
    }

    public PopTip iconWarning() {
        iconColor = 0xFFF5A623;
        return this;
    }

    public PopTip showLong() {
        duration = 3500;
        show();
        return this;
    }

    @Override
    protected View createView(Activity a) {
        LinearLayout box = new LinearLayout(a);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(dp(a, 16), dp(a, 10), dp(a, 16), dp(a, 10));
        box.setBackground(round(a, 0xE6333333, 20));
        if (iconResId != 0 || iconColor != 0) {
            ImageView icon = new ImageView(a);
            if (iconResId != 0) {
                icon.setImageResource(iconResId);
            } else {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(iconColor);
                icon.setImageDrawable(dot);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(a, 16), dp(a, 16));
            lp.rightMargin = dp(a, 8);
            box.addView(icon, lp);
        }
        box.addView(MessageDialog.text(a, message, 14, 0xFFFFFFFF));
        if (!TextUtils.isEmpty(buttonText)) {
            View button = MessageDialog.text(a, buttonText, 14, 0xFF6FE0C0);
            button.setPadding(dp(a, 16), 0, 0, 0);
            button.setOnClickListener(v -> {
                if (buttonListener == null || !buttonListener.onClick(this, v)) dismiss();
            });
            box.addView(button);
        }
        return box;
    }

    @Override
    protected void setupWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.getAttributes().y = dp(window.getContext(), 80);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        MAIN.postDelayed(this::dismiss, duration);
    }
}
