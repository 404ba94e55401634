/*
 * Contract for a feed ad that binds to a lifecycle, takes a listener, loads a requested number of
 * ads and then shows one by index into a frame, with showAd returning whether it did.
 */
package app.ads.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import app.ads.listener.FeedAdListener;

public interface FeedAd {

    int getAdCount();

    void bindLifecycle(Lifecycle lifecycle);

    void loadAd(Context context, int count);

    void setListener(FeedAdListener listener);

    boolean showAd(Activity activity, int index, ViewGroup adFrame);

}
