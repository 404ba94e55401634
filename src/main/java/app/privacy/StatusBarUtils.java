/*
 * Helpers for the system status bar: one reads its height from the platform's dimension resource,
 * the other makes a window draw under a transparent or white status bar with a chosen icon tone.
 * Both keep no state.
 */
package app.privacy;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.core.MainApplication;
import app.core.LoadingColors;

public class StatusBarUtils {

    /**
     * Returns pixels, or 0 when the platform exposes no status_bar_height dimension, since
     * getIdentifier returns 0 for an unknown name.
     */
    public static int getStatusBarHeight() {
        Resources resources = MainApplication.getInstance().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static void setStatusBarStyle(Activity context, boolean transFlags, boolean isDarkMode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = context.getWindow();
                // The translucent flags are cleared because setStatusBarColor has no effect while
                // they are set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (isDarkMode) {
                    // The light-status-bar flag asks for dark icons; both branches keep the layout
                    // fullscreen and stable so content extends behind the bar.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                // Required for the window to paint the status bar colour set below.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (transFlags) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    window.setStatusBarColor(ContextCompat.getColor(context, LoadingColors.white));
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, which can leave the window partly styled if a step
            // fails midway.
            e.printStackTrace();
        }
    }
}
