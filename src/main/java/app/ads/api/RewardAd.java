/*
 * Contract for a reward video ad. In RewardAdImpl, loadAd must come before setAdId, because
 * setAdId is what starts the request.
 */
package app.ads.api;

import android.app.Activity;
import android.content.Context;

import app.ads.listener.RewardAdListener;

public interface RewardAd {

    void loadAd(Context context, RewardAdListener listener);

    void setAdId(String codeId);

    boolean showRewardVideoAd(Activity activity);

}
