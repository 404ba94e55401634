// Stand-in for the ad SDK's TTRewardVideoAd (com.bytedance.sdk.openadsdk), not served by the
// registry: showing it opens RewardAdActivity, a placeholder screen that plays nothing; closing it
// reports the video complete and the reward verified, then the close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        // No video plays, so onVideoError, onSkippedVideo and onAdVideoBarClick are never called.
        RewardAdActivity.showing = this;
        activity.startActivity(new Intent(activity, RewardAdActivity.class));
    }
}
