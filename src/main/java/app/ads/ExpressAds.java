package app.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import app.ads.listener.SplashAdListener;
import ad.splash.SplashAd;

public class ExpressAds {

    /**
     * A new SplashAd is created per call; nothing is kept between calls.
     */
    public static void showExpressAd(Activity act, FrameLayout fl, boolean canSkip, SplashAdListener listener) {
        new SplashAd().showAd(act, fl, canSkip, listener);
    }

}
