/*
 * Classifies a color as light by its weighted luminance.
 */
package app.privacy;

import android.graphics.Color;

public class ColorUtils {

    public static boolean isLightColor(int color) {
        double red = Color.red(color);
        double green = Color.green(color);
        double blue = Color.blue(color);
        double res = ((red * 0.2126) + (green * 0.7152) + (blue * 0.0722));

        // Alpha is ignored. White gives 1.0, so true; pure green (0,255,0) gives 0.7152, so false.
        return (res / 255d) > 0.8d;
    }
}
