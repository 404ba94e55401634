// Stand-in for the ad SDK's CSJSplashAd (com.bytedance.sdk.openadsdk), not served by the registry:
// shows the placeholder ad in the container; a tap on it is a click, "跳过" closes it (close type
// 1), else it closes when its 3 s count-down ends (close type 2).
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private SplashAdListener listener;
    private View view;
    private boolean closed;

    CSJSplashAd() {
    }

    public void showSplashView(ViewGroup container) {
        view = TTAdNative.placeholder(container.getContext(), "跳过", v -> close(1));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClick(this);
            }
        });
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.post(() -> {
            if (listener != null) {
                listener.onSplashAdShow(this);
            }
        });
        view.postDelayed(() -> close(2), 3000);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    private void close(int closeType) {
        // Once closed, or once its page has gone, the ad reports nothing more.
        if (closed || !view.isAttachedToWindow()) {
            return;
        }
        closed = true;
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }
}
