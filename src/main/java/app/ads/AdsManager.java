/*
 * Starts the ad SDK through AdSdkHolder, whose initialized flag makes calls after the first do
 * nothing.
 */
package app.ads;

import android.app.Application;

import app.ads.sdk.AdSdkHolder;

public class AdsManager {

    public static void initAds(Application context, boolean debug) {
        AdSdkHolder.initSdk(context, debug);
    }

}
