/*
 * Static wrappers over one private SharedPreferences file named app_update, so every key used
 * here, including the consent flag, shares that namespace. Getters return the given default when a
 * key is absent. putString2 writes asynchronously with apply, while the other writers use commit
 * and wait until the value is written to disk.
 */
package app.privacy;

import android.content.Context;
import android.content.SharedPreferences;

public final class UpdatePrefs {

    public static String getString2(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("app_update", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void putString2(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("app_update", Context.MODE_PRIVATE);
        // apply returns before the disk write, unlike the commit calls below, though a read right
        // after still sees the new value in memory.
        sp.edit().putString(key, value).apply();
    }

    public static void putInt2(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("app_update", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    /**
     * A key stored with another type makes getBoolean throw ClassCastException rather than return
     * the default.
     */
    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences("app_update", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean2(Context context, String key, boolean v) {
        context.getSharedPreferences("app_update", Context.MODE_PRIVATE).edit().putBoolean(key, v).commit();
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("app_update", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * The int default is widened to long, so a default outside the int range cannot be passed.
     */
    public static long getLong2(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("app_update", Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putLong2(Context context, String key, long v) {
        context.getSharedPreferences("app_update", Context.MODE_PRIVATE).edit().putLong(key, v).commit();
    }

    /**
     * After removal, the getters fall back to their defaults for this key.
     */
    public static void remove2(Context context, String key) {
        context.getSharedPreferences("app_update", Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
