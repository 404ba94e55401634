/*
 * Callbacks RewardAdImpl uses to report load, show, click, close, skip, error and reward events,
 * each tagged with the id given to setAdId. Every method has an empty default body.
 */
package app.ads.listener;

import android.os.Bundle;

/**
 * 激励视频广告回调
 */
public interface RewardAdListener {

    default void onVideoComplete(String codeId) {
    }

    default void onRewardError(String codeId, int code, String message) {
    }

    default void onAdLoaded(String codeId) {
    }

    default void onAdShow(String codeId) {
    }

    default void onAdVideoBarClick(String codeId) {
    }

    /**
     * In RewardAdImpl, hasRewarded is true only if onRewardArrived fired after the latest request.
     */
    default void onAdClose(String codeId, boolean hasRewarded) {
    }

    default void onVideoError(String codeId) {
    }

    default void onSkippedVideo(String codeId) {
    }

    default void onRewardArrived(String codeId, boolean isRewardValid, int rewardType, Bundle extraInfo) {
    }

}
