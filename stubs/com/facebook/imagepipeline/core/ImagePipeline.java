// Stand-in for Fresco's ImagePipeline (com.facebook.imagepipeline.core), not served by the
// registry: decodes an image uri (file, content, resource or http) sampled down to the requested
// size and turned upright by its EXIF orientation, and keeps the results in a memory cache that
// evictFromCache empties for one uri.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImagePipeline {
    private final LruCache<String, Bitmap> memoryCache;

    public ImagePipeline(int maxCacheBytes) {
        memoryCache = new LruCache<String, Bitmap>(maxCacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Fresco's evictFromCache also clears the disk cache; here only the memory entries for this
     * uri go, at every decoded size.
     */
    public void evictFromCache(Uri uri) {
        String prefix = uri + "#";
        for (String key : memoryCache.snapshot().keySet()) {
            if (key.startsWith(prefix)) {
                memoryCache.remove(key);
            }
        }
    }

    /** The cached decode of uri at width x height, or null. */
    public Bitmap getCachedBitmap(Uri uri, int width, int height) {
        return memoryCache.get(uri + "#" + width + "x" + height);
    }

    /** Decodes and caches uri at about width x height (not smaller); null if it cannot be read. */
    public Bitmap decode(Context context, Uri uri, int width, int height) {
        try {
            byte[] data = readAll(open(context, uri));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= Math.max(1, width)
                    && options.outHeight / (options.inSampleSize * 2) >= Math.max(1, height)) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                return null;
            }
            int orientation = new ExifInterface(new ByteArrayInputStream(data))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            memoryCache.put(uri + "#" + width + "x" + height, bitmap);
            return bitmap;
        } catch (IOException | RuntimeException e) {
            // Failures come back only as null, with no cause; Fresco reports the failure and its
            // exception to the data source's subscribers.
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new URL(uri.toString()).openStream();
        }
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
