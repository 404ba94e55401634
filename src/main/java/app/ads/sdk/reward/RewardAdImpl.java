/*
 * Loads and shows TTAdSdk reward videos and relays SDK events to a RewardAdListener, tagging each
 * event with codeId. Calls go in this order: loadAd stores the listener and creates the
 * TTAdNative, setAdId records codeId and sends the request, and showRewardVideoAd works once a
 * loaded ad is stored. The object also serves as the interaction listener for the shown ad. Its
 * rewarded flag is reset for each request, set when a reward arrives and passed to onAdClose.
 */
package app.ads.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.ads.api.RewardAd;
import app.ads.listener.RewardAdListener;
import app.ads.sdk.AdSdkHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 激励视频广告
 */
public class RewardAdImpl implements RewardAd, TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * Built on the first request and reused by later ones.
     */
    public AdSlot adSlot;
    public TTAdNative adNative;
    /**
     * Reset by requestAd, set by onRewardArrived, and reported by onAdClose.
     */
    public boolean rewarded;
    /**
     * Null until the SDK loads or caches an ad, and while null, showRewardVideoAd returns false.
     */
    public TTRewardVideoAd rewardAd;
    public String codeId;
    public RewardAdListener listener;

    @Override
    public void loadAd(Context context, RewardAdListener listener) {
        this.listener = listener;
        // Uses the application context rather than the context passed in.
        adNative = AdSdkHolder.getAdManager().createAdNative(context.getApplicationContext());
    }

    @Override
    public void setAdId(String codeId) {
        this.codeId = codeId;
        // If setAdId runs before loadAd, adNative is still null, so the id is stored but no
        // request is sent.
        if (adNative != null) {
            requestAd(adNative);
        }
    }

    public final void requestAd(TTAdNative adNative) {
        if (adSlot == null) {
            // The slot carries a fixed code id, so codeId from setAdId only tags listener
            // callbacks.
            adSlot = new AdSlot.Builder()
                    //广告位id
                    .setCodeId("YOUR_CODE_ID")
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
        }
        rewarded = false;
        // The load callback and the cached callback that takes an ad both store the ad and call
        // onAdLoaded, so a listener may see onAdLoaded twice for one request.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onRewardError(codeId, code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                rewardAd = ad;
                if (listener != null) {
                    listener.onAdLoaded(codeId);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                rewardAd = ad;
                if (listener != null) {
                    listener.onAdLoaded(codeId);
                }
            }
        });
    }

    @Override
    public boolean showRewardVideoAd(Activity activity) {
        if (rewardAd != null) {
            // Registers this object so the SDK's show, click, close and reward events reach the
            // listener through the methods below.
            rewardAd.setRewardAdInteractionListener(this);
            rewardAd.showRewardVideoAd(activity);
            return true;
        }
        return false;
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow(codeId);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (listener != null) {
            listener.onAdVideoBarClick(codeId);
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onAdClose(codeId, rewarded);
        }
    }

    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onVideoComplete(codeId);
        }
    }

    @Override
    public void onVideoError() {
        if (listener != null) {
            listener.onVideoError(codeId);
        }
    }

    @Override
    public void onRewardVerify(
            boolean rewardVerify,
            int rewardAmount,
            String rewardName,
            int errorCode,
            String errorMsg
    ) {

    }

    @Override
    public void onRewardArrived(
            boolean isRewardValid,
            int rewardType,
            Bundle extraInfo
    ) {
        // Set before notifying, so a later onAdClose reports true even when isRewardValid is
        // false.
        rewarded = true;
        if (listener != null) {
            listener.onRewardArrived(codeId, isRewardValid, rewardType, extraInfo);
        }
    }

    @Override
    public void onSkippedVideo() {
        if (listener != null) {
            listener.onSkippedVideo(codeId);
        }
    }

}
