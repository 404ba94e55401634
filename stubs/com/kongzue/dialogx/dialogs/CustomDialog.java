// Stand-in for DialogX's CustomDialog (com.kongzue.dialogx.dialogs), not served by the registry: a
// custom view centred over a full-screen mask; a tap on the mask closes a cancelable one.
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public class CustomDialog extends BaseDialog {
    protected OnBindView<CustomDialog> onBindView;
    protected int maskColor;
    protected boolean autoUnsafePlacePadding = true;

    public CustomDialog(OnBindView<CustomDialog> onBindView) {
        this.onBindView = onBindView;
    }

    public static CustomDialog show(OnBindView<CustomDialog> onBindView) {
        CustomDialog dialog = new CustomDialog(onBindView);
        dialog.show();
        return dialog;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Keeps the view clear of the status and navigation bars. */
    public CustomDialog setAutoUnsafePlacePadding(boolean autoUnsafePlacePadding) {
        this.autoUnsafePlacePadding = autoUnsafePlacePadding;
        return this;
    }

    public CustomDialog setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    @Override
    protected View createView(Activity a) {
        FrameLayout mask = new FrameLayout(a);
        mask.setBackgroundColor(maskColor);
        mask.setFitsSystemWindows(autoUnsafePlacePadding);
        mask.setOnClickListener(v -> {
            if (cancelable) dismiss();
        });
        View custom = LayoutInflater.from(a).inflate(onBindView.getLayoutResId(), mask, false);
        custom.setClickable(true);
        ((FrameLayout.LayoutParams) custom.getLayoutParams()).gravity = Gravity.CENTER;
        mask.addView(custom);
        onBindView.onBind(this, custom);
        return mask;
    }

    @Override
    protected void setupWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
