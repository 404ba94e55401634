/*
 * Returns a new RewardAdImpl as the RewardAd on every call.
 */
package app.ads;

import app.ads.api.RewardAd;
import app.ads.sdk.reward.RewardAdImpl;

public class RewardAdFactory {

    public static RewardAd createRewardAd() {
        return new RewardAdImpl();
    }

}
