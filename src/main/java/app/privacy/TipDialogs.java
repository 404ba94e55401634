/*
 * Shows short PopTip messages in several styles: plain with an optional button, long-duration
 * info, warning and success. Each method returns the PopTip so callers can change or dismiss it.
 */
package app.privacy;

import com.kongzue.dialogx.dialogs.PopTip;

import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

/**
 * 统一的常见提示样式显示
 */
public class TipDialogs {

    /**
     * 显示提示信息的对话框
     * @param tipsText 提示内容
     * @param actionText 操作按钮文字
     * @param dialogListener 操作按钮点击事件
     */
    public static PopTip showDialog(CharSequence tipsText, int drawableActionRes, CharSequence actionText, OnDialogButtonClickListener<PopTip> dialogListener) {
        PopTip dialog = PopTip.show(tipsText);
        dialog.setButton(actionText, dialogListener);
        dialog.setIconResId(drawableActionRes);
        dialog.show();
        return dialog;
    }

    /**
     * 通用提示信息
     */
    public static PopTip showTip(CharSequence tipsText) {
        // Passes icon 0, an empty button text and no listener.
        return showDialog(tipsText, 0, "", null);
    }

    public static PopTip showInfo(CharSequence infoText) {
        PopTip dialog = PopTip.show(infoText);
        // showLong keeps the message visible for the longer duration.
        dialog.showLong();
        return dialog;
    }

    public static PopTip showWarning(CharSequence warningText) {
        PopTip dialog = PopTip.show(warningText);
        // Warning and success differ only in the icon set on the tip.
        dialog.iconWarning();
        return dialog;
    }

    public static PopTip showSuccess(CharSequence successText) {
        PopTip dialog = PopTip.show(successText);
        dialog.iconSuccess();
        return dialog;
    }
}
