/*
 * Loads a batch of three-picture express feed ads through the ad SDK and places them one at a time
 * into frames the caller supplies. loadAd(Context) builds a native loader from the shared ad
 * manager and passes it to loadAd(TTAdNative, int). That method's callback starts rendering every
 * returned ad, stores the list in ads and then reports to the FeedAdListener. showAd moves one
 * stored ad's view into a frame, and getAdCount reports how many ads are held. bindLifecycle
 * attaches the instance to a lifecycle, and on the destroy event, if ads are held, it destroys
 * them and clears ads, adListener and lifecycle.
 */
package com.ms.adlibrary.tt.adwidgets.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ads.api.FeedAd;
import app.ads.listener.FeedAdListener;
import app.ads.sdk.AdSdkHolder;

import java.util.List;

public class TTFeedAd3PicView implements FeedAd, DefaultLifecycleObserver {

    /**
     * Null until the first successful load and again after onDestroy; each successful load
     * replaces the whole list rather than appending to it.
     */
    public List<TTNativeExpressAd> ads;

    /**
     * Read when each callback fires, so a listener set after loadAd but before the SDK answers
     * still receives the result.
     */
    public FeedAdListener adListener;

    /**
     * The lifecycle currently observed, kept so bindLifecycle can unregister from it before
     * switching to another.
     */
    public Lifecycle lifecycle;

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);

        // Cleanup runs only when at least one ad is held; with null or empty ads, adListener and
        // lifecycle keep their values.
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                TTNativeExpressAd ad = ads.get(i);
                // Null entries are skipped; every other ad is destroyed before the list is emptied
                // and dropped.
                if (ad != null) {
                    ad.destroy();
                }
            }
            ads.clear();
            ads = null;
            adListener = null;

            lifecycle = null;
        }
    }

    @Override
    public void loadAd(Context context, int count) {
        TTAdManager ttAdManager = AdSdkHolder.getAdManager();
        // Passes the application context, so the loader holds no reference to the given context
        // itself.
        TTAdNative adNativeLoader = ttAdManager.createAdNative(context.getApplicationContext());
        loadAd(adNativeLoader, count);
    }

    @Override
    public void setListener(FeedAdListener listener) {
        this.adListener = listener;
    }

    /**
     * 显示广告
     *
     * @param index      广告索引
     * @param adFrame    广告嵌套视图，裸视图（未添加其他布局）
     */
    @Override
    public boolean showAd(Activity activity, int index, ViewGroup adFrame) {
        // Returns false without touching the frame when the frame is null or nothing is loaded;
        // index must lie between 0 and getAdCount() - 1, because it goes straight to List.get.
        if (adFrame != null && ads != null && ads.size() > 0) {

            TTNativeExpressAd ad = ads.get(index);
            if (ad != null) {
                // Empties the frame first, so it holds only the ad being shown.
                adFrame.removeAllViews();
                View expressAdView = ad.getExpressAdView();
                // An Android view can have only one parent, so a view still attached elsewhere,
                // for example shown earlier in another frame, is detached by emptying its whole
                // old parent before addView.
                if (expressAdView != null && expressAdView.getParent() != null) {
                    ViewParent parent = expressAdView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                }
                adFrame.addView(expressAdView);

                // The dislike menu is hooked up only when an activity is given; choosing a reason
                // empties the frame, but the ad stays in ads.
                if (activity != null) {
                    ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            adFrame.removeAllViews();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onShow() {
                        }
                    });
                }

                // true means the view was placed in the frame, not that the ad has finished
                // rendering.
                return true;
            }
        }
        return false;
    }

    /**
     * 获取广告数量
     *
     * @return 广告数量
     */
    @Override
    public int getAdCount() {
        // 0 before a load or after destroy.
        return ads == null ? 0 : ads.size();
    }

    /**
     * 加载广告
     *
     * @param nativeLoader 广告加载器
     * @param count        需求数量
     */
    public final void loadAd(TTAdNative nativeLoader, int count) {
        // Requests count ads in preload mode with deep links allowed; the result comes back
        // through the listener below, not as a return value.
        nativeLoader.loadNativeExpressAd(new AdSlot.Builder()
                        .setCodeId("YOUR_FEED_3PIC_CODE_ID")
                        .setSupportDeepLink(true)
                        .setAdCount(count)
                        .setExpressViewAcceptedSize(375, 0)
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .build(),
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // SDK load failures are passed on with the SDK's own code and message.
                        if (adListener != null) {
                            adListener.onError(code, message);
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                        // A null or empty result is reported as an error with code 0, and any ads
                        // loaded earlier stay in place.
                        if (list == null || list.size() <= 0) {
                            if (adListener != null) {
                                adListener.onError(0, "数据为空");
                            }
                            return;
                        }

                        for (int i = 0; i < list.size(); i++) {
                            TTNativeExpressAd ad = list.get(i);
                            // Each ad gets an interaction listener and starts rendering before the
                            // list is stored and the caller is notified.
                            ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                @Override
                                public void onAdDismiss() {

                                }

                                @Override
                                public void onAdClicked(View view, int type) {

                                }

                                @Override
                                public void onAdShow(View view, int type) {

                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {

                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {


                                }
                            });

                            ad.render();
                        }

                        // A successful load replaces the whole list. onSuccess fires after this,
                        // so the listener sees the new count from getAdCount.
                        ads = list;

                        if (adListener != null) {
                            adListener.onSuccess();
                        }
                    }
                });
    }

    @Override
    public void bindLifecycle(Lifecycle lifecycle) {
        // A null lifecycle is ignored, and any current binding is kept.
        if (lifecycle == null) {
            return;
        }

        // 移除生命周期监听
        if (this.lifecycle != null) {
            // Unregistering from the old lifecycle first means only the newest binding can trigger
            // onDestroy; binding the same lifecycle again just removes the observer and adds it
            // back.
            this.lifecycle.removeObserver(this);
        }

        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
    }

}
