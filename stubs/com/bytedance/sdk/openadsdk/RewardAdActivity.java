// Part of the ad SDK stand-in (not an SDK class): the screen a placeholder reward video shows in.
// It plays nothing; "关闭" or Back closes it, reporting the video complete and the reward verified
// before the page below comes back, then the close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class RewardAdActivity extends Activity {

    static TTRewardVideoAd showing;

    private TTRewardVideoAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        showing = null;
        setContentView(TTAdNative.placeholder(this, "关闭", v -> close()));
        if (ad != null && ad.listener != null) {
            ad.listener.onAdShow();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        TTRewardVideoAd.RewardAdInteractionListener l = ad == null ? null : ad.listener;
        ad = null;
        if (l != null) {
            l.onVideoComplete();
            // Fixed values: the reward is always verified, amount 1, empty name, error code 0.
            l.onRewardVerify(true, 1, "", 0, "");
            l.onRewardArrived(true, 0, new Bundle());
        }
        finish();
        if (l != null) {
            l.onAdClose();
        }
    }
}
