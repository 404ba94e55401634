/*
 * Bitmap helpers; getImageSize reads an image's {width, height} from encoded bytes, and
 * clampCorners uses that pair to keep four corner points inside the image.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import app.privacy.DebugLog;

public class BitmapUtils {
    public static Bitmap rotate(Bitmap bmp, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 计算图片原始大小
     */
    public static int[] getImageSize(byte[] imageData) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

        int[] imageSize = null;
        // The decoder leaves the sizes at -1 when the bytes are not a readable image, so null is
        // returned then.
        if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
            imageSize = new int[]{options.outWidth, options.outHeight};
        }
        if (imageSize != null) {
            DebugLog.logFailure("imageStruct", "getImageSizeBound  wh[0]:" + imageSize[0] + "," + imageSize[1]);
        }
        return imageSize;
    }

    public static int[] clampCorners(int[] imageSize, int[] corners) {
        if (imageSize == null) return null;
        if (corners == null) {
            Log.d("BitmapUtils", "did not found bound");
            // Null corners mean the full image, clockwise from top-left: for 100x50 that is
            // (0,0),(100,0),(100,50),(0,50).
            return new int[]{0, 0, imageSize[0], 0, imageSize[0], imageSize[1], 0, imageSize[1]};
        } else {
            // Works on a copy so the caller's array is left unchanged; corners must hold at least
            // eight values.
            int _corners[] = new int[8];
            for (int i = 0; i < 8; i++) {
                _corners[i] = corners[i];
            }
            // Even indexes are x values clamped to [0, width], odd ones y values clamped to [0,
            // height]; in a 100x50 image (-5,60) becomes (0,50).
            for (int i = 0; i < 4; i++) {
                if (_corners[i * 2] < 0) {
                    _corners[i * 2] = 0;
                }
                if (_corners[i * 2 + 1] < 0) {
                    _corners[i * 2 + 1] = 0;
                }
                if (_corners[i * 2] > imageSize[0]) {
                    _corners[i * 2] = imageSize[0];
                }
                if (_corners[i * 2 + 1] > imageSize[1]) {
                    _corners[i * 2 + 1] = imageSize[1];
                }
            }
            return _corners;
        }
    }
}
