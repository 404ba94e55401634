// Stand-in for the ad SDK's TTNativeExpressAd (com.bytedance.sdk.openadsdk), not served by the
// registry: a feed ad whose view is the placeholder ad, as wide as its parent and as high as the
// slot asks (120 dp when the slot leaves the height to the ad); its "×" is the dislike.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final float widthDp;
    private final float heightDp;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;

    TTNativeExpressAd(Context context, AdSlot slot) {
        widthDp = slot.expressWidthDp;
        heightDp = slot.expressHeightDp > 0 ? slot.expressHeightDp : 120;
        view = TTAdNative.placeholder(context, "×", v -> {
            if (dislike != null) {
                // The "×" reports a fixed choice at position 0 with enforce false; no dislike
                // dialog is shown.
                dislike.onSelected(0, "不感兴趣", false);
            }
        });
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (heightDp * context.getResources().getDisplayMetrics().density)));
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        if (listener != null) {
            // Reports success at once, on the caller's thread; onAdShow, onAdClicked and
            // onAdDismiss are never called.
            listener.onRenderSuccess(view, widthDp, heightDp);
        }
    }

    public View getExpressAdView() {
        return view;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void destroy() {
        listener = null;
        dislike = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
