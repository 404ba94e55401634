/*
 * Keeps a single static loading dialog. show replaces any dialog shown earlier, and dismiss closes
 * it from any thread by moving to the main looper through the application's handler.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.telsavan.mslib.widgets.LoadingDialog;

import app.core.MainApplication;

/**
 * 全局唯一的加载对话框
 */
public class LoadingHelper {
    public static LoadingDialog dialog;

    /**
     * Closes the dialog shown before, then shows a new one on this activity.
     */
    public static Dialog show(Activity activity) {
        dismiss();
        dialog = new LoadingDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * May be called from any thread; the dialog is closed on the main thread.
     */
    public static void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts itself, so the rest of the method only ever runs on the main thread.
            MainApplication.getHandler().post(LoadingHelper::dismiss);
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a later show starts from
        // nothing.
        dialog = null;
    }
}
