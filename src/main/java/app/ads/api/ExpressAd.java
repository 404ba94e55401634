/*
 * Contract for showing an express ad inside a given container, with results reported through
 * SplashAdListener.
 */
package app.ads.api;

import android.app.Activity;
import android.widget.FrameLayout;

import app.ads.listener.SplashAdListener;

public interface ExpressAd {

    void showAd(Activity activity, FrameLayout expressContainer, boolean isCompact, SplashAdListener listener);

}
