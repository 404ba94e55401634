/*
 * Tells whether the calling thread runs the main looper; a thread without a looper gets false.
 */
package app.privacy;

import android.os.Looper;

/**
 * 线程操作的工具类
 */
public class ThreadUtils {

    /**
     * 判断当前线程是否在主线程中
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
