/*
 * Shows a short Toast by posting its creation to MainApplication's handler, so callers on any
 * thread have it built and shown on that handler's thread.
 */
package app.privacy;

import android.content.Context;
import android.widget.Toast;

import app.core.MainApplication;

public class ToastUtils {

    public static void showToast(Context context, CharSequence text) {
        MainApplication.getHandler().post(() -> {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        });
    }
}
