/*
 * Logs elapsed milliseconds between checkpoints using one shared static timestamp.
 */
package app.privacy;

import android.text.TextUtils;
import android.util.Log;

public class TimingLog {
    public static long lastTimeMillis;

    /**
     * 开始计时
     */
    public static void markTime() {
        lastTimeMillis = System.currentTimeMillis();
    }

    public static void logTiming(String tag) {
        long now = System.currentTimeMillis();
        if(TextUtils.isEmpty(tag)) {
            // Before any markTime the base is 0, so the printed value is the full epoch time in
            // milliseconds.
            Log.e("kkmErr", "Timing :" + (now - lastTimeMillis) );
        } else {
            Log.e("kkmErr", "Timing - " + tag + " :" + (now - lastTimeMillis));
        }
        // Resetting here makes consecutive calls report the time since the previous log, not since
        // markTime.
        lastTimeMillis = now;
    }
}
