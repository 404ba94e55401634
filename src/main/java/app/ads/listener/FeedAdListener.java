/*
 * Callbacks for feed ad load results. Every default body is empty, so implementers override only
 * what they use.
 */
package app.ads.listener;

/**
 * Feed流广告回调
 */
public interface FeedAdListener {

    default void onSuccess() {
    }

    default void onError(int code, String message) {
    }

}
