/*
 * Tells whether an image name ends in ".png", ignoring letter case.
 */
package app.image.util;

import android.text.TextUtils;

public class PngChecker {
    public static boolean isPng(String imgName) {
        if(TextUtils.isEmpty(imgName)){
            return false;
        }
        return imgName.toUpperCase().endsWith(".PNG");
    }
}
