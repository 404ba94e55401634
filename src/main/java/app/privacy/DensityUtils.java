/*
 * Converts dp to pixels using a display density that is read once and cached in a static field.
 */
package app.privacy;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public class DensityUtils {

    public static float density = 0;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(float dpValue) {
        float scale = getDensity();
        Log.d("DpiUtil", "density: " + scale);
        // Adding 0.5 before the int cast rounds to nearest: density 2.75 and 10 dp give 27.5 + 0.5
        // = 28.
        return (int) (scale * dpValue + 0.5);
    }

    public static float getDensity() {
        // Zero means not yet read; after the first call the cached value is returned even if the
        // display changes.
        if(density == 0) {
            if(ActivityStack.getInstance().getTopActivity() != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                ActivityStack.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                density = metrics.density;
            } else {
                // With no tracked activity, the system resources' metrics are used instead.
                density = Resources.getSystem().getDisplayMetrics().density;
            }
        }

        return density;
    }
}
