/*
 * Reads the activity's display metrics with getRealMetrics, which cover the full display including
 * the system bar areas, and converts pixel sizes to dp by dividing by the density. Every getter
 * asks the display again, so nothing is cached between calls. For example, 1080 real pixels at
 * density 3 give a width of 360 dp.
 */
package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of the activity's display, real (full) pixels, and in dp for the ad requests.
 */
public class ScreenUtils {

    public static DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static int getScreenWidthPx(Activity activity) {
        return getRealMetrics(activity).widthPixels;
    }

    public static int getScreenHeightPx(Activity activity) {
        return getRealMetrics(activity).heightPixels;
    }

    public static float getScreenWidthDp(Activity activity) {
        return getScreenWidthPx(activity) / getRealMetrics(activity).density;
    }

    /**
     * Converts a height in pixels to dp with the display's density.
     */
    public static float getScreenHeightDp(Activity activity, int heightPx) {
        // Converts the height it is given, not the screen's; for example, 300 pixels at density 2
        // give 150 dp.
        return heightPx / getRealMetrics(activity).density;
    }
}
