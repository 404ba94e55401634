/*
 * Filters repeated taps by comparing the current time with one shared timestamp of the last
 * accepted click.
 */
package app.privacy;

/**
 * 拦截快速点击地方法
 */
public class ClickThrottle {

    public static long lastClickTime;

    /**
     * 判断是否是快速点击
     */
    public static boolean isRapidClick() {
        return isRapidClickWithin(200);
    }

    /**
     * 判断，在限定的时间间隔内，是否是快速点击。时间是可控的
     * @param timeSpacingMs 距离上一次点击的时间间隔，单位是毫秒
     */
    public static synchronized boolean isRapidClickWithin(long timeSpacingMs) {
        long currentTime = System.currentTimeMillis();
        // Example: last accepted at 1000 ms, now 1150, window 200 gives a gap of 150, so it is
        // rapid and returns true without updating lastClickTime; the window counts from the last
        // accepted click, not the last attempt.
        if(currentTime - lastClickTime < timeSpacingMs
                && currentTime - lastClickTime > 0) { // 时间差不为正时不视为快速点击
            return true;
        }
        lastClickTime = currentTime;

        return false;
    }
}
