/*
 * Hands out string keys for objects held only weakly, so a cached bitmap or object can still be
 * garbage-collected, after which the get methods return null.
 */
package app.core;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakObjectCache {
    public static Map<String, WeakReference<Object>> cache = new HashMap<>();

    public static String putBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Keys come from hashCode, so two objects with the same hash share a key and the later
            // put replaces the earlier.
            String key = "bitmap_" + bitmap.hashCode();
            WeakReference<Object> bitmapRef = new WeakReference<>(bitmap);
            cache.put(key, bitmapRef);
            return key;
        }
        return "";
    }

    public static Bitmap getBitmap(String key) {
        WeakReference<Object> bitmapRef = cache.get(key);
        Bitmap bitmap = null;
        if (bitmapRef != null) {
            // A key from putObject whose object is not a Bitmap would fail this cast with
            // ClassCastException.
            bitmap = (Bitmap) bitmapRef.get();
        }
        return bitmap;
    }

    public static String putObject(Object object) {
        if (object != null) {
            String key = "object_" + object.hashCode();
            WeakReference<Object> ref = new WeakReference<>(object);
            cache.put(key, ref);
            return key;
        }
        return "";
    }

    public static Object getObject(String key) {
        WeakReference<Object> ref = cache.get(key);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }
}
