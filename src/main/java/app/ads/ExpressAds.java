/*
 * Shows an express ad by passing the activity, container, compact flag and listener to a new
 * SplashAd, created fresh on every call.
 */
package app.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import app.ads.listener.SplashAdListener;
import ad.splash.SplashAd;

public class ExpressAds {

    public static void showExpressAd(Activity activity, FrameLayout expressContainer, boolean isCompact, SplashAdListener listener) {
        new SplashAd().showAd(activity, expressContainer, isCompact, listener);
    }

}
