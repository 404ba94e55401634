package app.ads.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import app.ads.listener.FeedAdListener;

/**
 * Created by FeedAdFactory, one implementation per layout; callers use only this interface.
 */
public interface FeedAd {

    int getAdCount();

    void bindLifecycle(Lifecycle lifecycle);

    void loadAd(Context context, int adWidthDp);

    void setListener(FeedAdListener listener);

    boolean showAd(Activity act, int flId, ViewGroup parent);

}
