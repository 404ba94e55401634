/*
 * Wraps Fresco: a one-time pipeline setup with the application context, and eviction of a local
 * file's cached images by its file URI.
 */
package app.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;

import app.core.MainApplication;

/**
 * 图片加载：初始化 Fresco，清除文件的图片缓存
 */
public class ImageHelper {

    /**
     * Called at the app start and again by the main screen; the second call keeps the pipeline
     * and its cache.
     */
    public static void init() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(MainApplication.getInstance());
        }
    }

    /**
     * Drops the cached decodes of a file that was rewritten or is about to be deleted, so the
     * next load reads the file again. Paths come with or without the file:// prefix.
     */
    public static void evictFromCache(String path) {
        Fresco.getImagePipeline().evictFromCache(Uri.parse(path.startsWith("file://") ? path : "file://" + path));
    }
}
