/*
 * A process-wide list of objects to free later. When releaseAll runs, bitmaps are recycled,
 * Callback instances get onComplete, and anything else is simply dropped from the list. Both
 * methods lock on the instance, so an addResource call waits while a release is in progress.
 */
package app.util;

import android.graphics.Bitmap;

import app.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源回收：图片流程用完的 Bitmap 和 ImagePresenter 先放在这里，回到首页时统一释放
 */
public class ResourceRecycler {
    public static volatile ResourceRecycler instance;
    public final List<Object> resources = new ArrayList<>();

    /**
     * Double-checked locking on the volatile field creates one instance, even when the first
     * callers arrive at the same time.
     */
    public static ResourceRecycler getInstance() {
        if (instance == null) {
            synchronized (ResourceRecycler.class) {
                if (instance == null) {
                    instance = new ResourceRecycler();
                }
            }
        }
        return instance;
    }

    public synchronized void addResource(Object resource) {
        if (resource != null) {
            resources.add(resource);
        }
    }

    /**
     * Recycles the queued bitmaps and calls onComplete on the queued callbacks, then empties the queue.
     */
    public synchronized void releaseAll() {
        for (Object resource : resources) {
            if (resource instanceof Bitmap) {
                // Bitmaps that were already recycled elsewhere are skipped rather than recycled
                // again.
                if (!((Bitmap) resource).isRecycled()) {
                    ((Bitmap) resource).recycle();
                }
            } else if (resource instanceof Callback) {
                ((Callback) resource).onComplete();
            }
        }
        resources.clear();
    }
}
