// Stand-in for the ad SDK's TTAdNative (com.bytedance.sdk.openadsdk), not served by the registry.
// The ad SDK is a service: loads answer on the main thread, as the SDK's do, with plain
// placeholder ads (a view labelled "广告"), or with an error while the SDK is not initialised.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    static final int NOT_INIT = -1;
    static final String NOT_INIT_MSG = "SDK未初始化";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        // The slot and timeoutMs are ignored: once initialised, the load always succeeds with no
        // network wait, so the timeout never fires.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TTAdSdk.isInitSuccess()) {
                listener.onSplashLoadFail(new CSJAdError(NOT_INIT, NOT_INIT_MSG));
                return;
            }
            listener.onSplashLoadSuccess();
            listener.onSplashRenderSuccess(new CSJSplashAd());
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TTAdSdk.isInitSuccess()) {
                listener.onError(NOT_INIT, NOT_INIT_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Any count is honoured with at least one ad: 0 gives one, 5 gives five.
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /** The placeholder video has nothing to cache, so only the load callback is made. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TTAdSdk.isInitSuccess()) {
                listener.onError(NOT_INIT, NOT_INIT_MSG);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
        });
    }

    /** The placeholder ad: "广告" on a coloured ground, with a small control in the top corner. */
    static View placeholder(Context context, String corner, View.OnClickListener onCorner) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(0xFFFFE0B2);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextSize(24);
        label.setTextColor(0xFF5D4037);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView control = new TextView(context);
        control.setText(corner);
        control.setTextSize(16);
        control.setTextColor(0xFF5D4037);
        control.setPadding(24, 12, 24, 12);
        control.setOnClickListener(onCorner);
        frame.addView(control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }
}
