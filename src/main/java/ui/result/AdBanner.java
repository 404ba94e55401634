package ui.result;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import app.core.MainApplication;
import app.ads.api.FeedAd;
import app.ads.listener.FeedAdListener;
import app.settings.AdManager;

/**
 * Shows a feed ad inside a given container.
 */
public class AdBanner implements FeedAdListener {

    public FeedAd feedAd;
    public Activity activity;
    public FrameLayout adContainer;

    public AdBanner(Lifecycle lifecycle) {
        this.feedAd = AdManager.getInstance().getFallbackAd();
        if (null != this.feedAd)
            this.feedAd.bindLifecycle(lifecycle);
    }

    /**
     * A null activity or container does nothing. Without an ad, the container is just emptied.
     */
    public void showAd(final Activity activity, FrameLayout adContainer) {
        if (null == adContainer || null == activity) {
            return;
        }

        if (null == feedAd) {
            if (null != adContainer)
                adContainer.removeAllViews();
            return;
        }
        this.activity = activity;
        this.adContainer = adContainer;

        // A count of 0 or less means nothing is loaded yet. The load starts, the container is
        // cleared, and onSuccess fills it later.
        if (feedAd.getAdCount() <= 0) {
            feedAd.setListener(this);
            feedAd.loadAd(MainApplication.getInstance(), 1);
            adContainer.removeAllViews();
        } else if (null != adContainer) {
            /* ad is loaded and show */
            feedAd.showAd(activity, 0, adContainer);
        }
    }

    /**
     * Shows into the activity and container from the latest showAd call.
     */
    @Override
    public void onSuccess() {
        //after loadAd
        if (null != feedAd && feedAd.getAdCount() > 0) {
            feedAd.showAd(activity, 0, adContainer);
        }
    }

}
