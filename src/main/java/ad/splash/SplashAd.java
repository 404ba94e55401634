/*
 * Loads a full-screen splash ad through the ad SDK and shows it in a container supplied by the
 * caller, passing load, render and interaction events on to a SplashAdListener. showAd stores the
 * container, compact flag and listener in fields, creates the native loader, and stops early with
 * a failure if the loader or the container is missing. requestSplashAd then sizes the slot from
 * the screen and starts an asynchronous load, so showAd must run first. The SDK callbacks read
 * those same fields later. After a successful render the ad is attached to the container and the
 * interaction listener is registered.
 */
package ad.splash;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

import app.ads.ScreenUtils;
import app.ads.api.ExpressAd;
import app.ads.listener.SplashAdListener;
import app.ads.sdk.AdSdkHolder;

public class SplashAd implements ExpressAd {
    /**
     * Set by showAd and read later by the render callback, which attaches the ad view to it.
     */
    public FrameLayout container;
    public SplashAdListener listener;
    /**
     * When true, the requested height is cut to 4/5 of the screen before the fixed padding is
     * added.
     */
    public boolean compact = false;
    public TTAdNative adNative;
    @Override
    public void showAd(Activity activity, FrameLayout expressContainer, boolean isCompact, SplashAdListener listener) {
        // A new loader is created on every showAd call, and a null result is handled by the check
        // below.
        adNative = AdSdkHolder.getAdManager().createAdNative(activity);
        container = expressContainer;
        compact = isCompact;
        this.listener = listener;
        // Both objects are needed, one to load and one to show, so the request is skipped and the
        // failure is reported instead. The listener itself may be null, which is why every
        // callback checks it.
        if (adNative == null || expressContainer == null) {
            if (this.listener != null) {
                this.listener.onAdFailed("参数错误");
            }
            return;
        }
        requestSplashAd(activity);
    }

    /**
     * Relies on showAd having set adNative, container and compact; if it is called on its own,
     * adNative is still null.
     */
    public final void requestSplashAd(Activity activity) {
        float expressViewWidth = ScreenUtils.getScreenWidthDp(activity);
        int widthPx = ScreenUtils.getScreenWidthPx(activity);
        int heightPx = ScreenUtils.getScreenHeightPx(activity);
        // The height in dp is derived from the pixel height, so both values describe the same
        // screen size.
        float expressViewHeight = ScreenUtils.getScreenHeightDp(activity, heightPx);
        //compact模式比例4:5
        if (compact) {
            // Example: an 800 dp by 2000 px screen becomes 640 dp by 1600 px.
            expressViewHeight = expressViewHeight * 4 / 5.f;
            heightPx = (int) (heightPx * 4 / 5.f);
        }
        // The extra 100 is added in either mode and to both units. In the compact example above,
        // 640 dp becomes 740 dp and 1600 px becomes 1700 px.
        expressViewHeight += 100;
        heightPx += 100;

        // The express size is given in dp and the image size in pixels, each taken from the values
        // computed above.
        AdSlot adSlot = new AdSlot.Builder()
                //配置位置id
                .setCodeId("YOUR_SPLASH_CODE_ID")
                //配置期望个性化模板广告视图的size,单位dp
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(widthPx, heightPx)
                .build();

        //请求广告
        CSJSplashAd.SplashAdListener splashAdListener = new CSJSplashAd.SplashAdListener() {
            // This listener is built before the load starts but is attached only after a
            // successful render, so it sees only events for an ad that is already on screen.
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                if (listener != null) {
                    listener.onAdSkip();
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // The SDK's closeType is passed through unchanged.
                if (listener != null) {
                    listener.onAdTimeout(closeType);
                }
            }

        };

        // Loading is asynchronous, and 3000 is passed as the SDK's timeout argument. Load failure
        // and render failure both end in onAdFailed with the SDK's message.
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
                if (listener != null) {
                    listener.onSplashLoadSuccess();
                }
            }

            @Override
            public void onSplashLoadFail(CSJAdError cjAdError) {
                if (listener != null) {
                    listener.onAdFailed(cjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null ad would have nothing to attach, so it is reported as a failure instead.
                if (csjSplashAd == null) {
                    if (listener != null) {
                        listener.onAdFailed("穿山甲开屏广告实例为空");
                    }
                    return;
                }
                if (compact) {
                    csjSplashAd.showSplashView(container);
                } else {
                    csjSplashAd.showSplashView(container);
                }
                // Registered after showSplashView, once the view is in the container.
                csjSplashAd.setSplashAdListener(splashAdListener);
                if (listener != null) {
                    // Fires as soon as the view is attached, which is separate from the SDK's own
                    // show event above.
                    listener.onAdShow();
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError cjAdError) {
                if (listener != null) {
                    listener.onAdFailed(cjAdError.getMsg());
                }
            }
        }, 3000);
    }
}
