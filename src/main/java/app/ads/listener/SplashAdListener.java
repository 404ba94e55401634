package app.ads.listener;

/**
 * 开屏广告回调
 */
public interface SplashAdListener {

    /**
     * 广告加载成功
     */
    default void onSplashLoadSuccess() {

    }

    /**
     * 广告成功展示
     */
    default void onAdShow() {

    }

    /**
     * 广告触摸屏幕点击
     */
    default void onAdClicked(String clickType) {

    }

    /**
     * 广告结束
     */
    default void onAdTimeOver() {

    }

    /**
     * 广告跳过
     */
    default void onAdSkip() {

    }

    /**
     * 广告超时
     */
    default void onAdTimeout(int code) {

    }

    /**
     * 广告失败
     */
    default void onAdFailed(String msg) {

    }

}
