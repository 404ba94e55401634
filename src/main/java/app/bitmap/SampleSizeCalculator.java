/*
 * Chooses the largest power-of-two sample size that still decodes at least the requested
 * dimensions.
 */
package app.bitmap;

import android.graphics.BitmapFactory;

public class SampleSizeCalculator {
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // For 4000x3000 with 1000x750 requested: 2000/1 and 1500/1 pass, 2000/2 and 1500/2
            // pass, 2000/4 fails, giving 4 (1000x750).
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
