package app.privacy;

import e.e.a.i.d_2;

import e.e.a.k.l;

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
    public static d_2 showDialog(CharSequence tipsText, int drawableActionRes, CharSequence actionText, l<d_2> dialogListener) {
        d_2 dialog = d_2.b(tipsText);
        dialog.a(actionText, dialogListener);
        dialog.c(drawableActionRes);
        dialog.t_3();
        return dialog;
    }

    /**
     * 通用提示信息
     */
    public static d_2 showTip(CharSequence tipsText) {
        // Passes 0 as the drawable resource, empty action text and no listener to showDialog.
        d_2 dialog = showDialog(tipsText, 0, "", null);
        return dialog;
    }

    public static d_2 showInfo(CharSequence infoText) {
        d_2 dialog = d_2.b(infoText);
        dialog.I();
        return dialog;
    }

    public static d_2 showWarning(CharSequence warningText) {
        d_2 dialog = d_2.b(warningText);
        dialog.J();
        return dialog;
    }

    public static d_2 showSuccess(CharSequence successText) {
        d_2 dialog = d_2.b(successText);
        dialog.H();
        return dialog;
    }
}
