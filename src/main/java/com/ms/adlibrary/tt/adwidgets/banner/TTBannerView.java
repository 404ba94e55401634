/*
 * Ties a loaded express banner ad to an androidx lifecycle: once this is registered as an
 * observer, the owner's destroy event destroys the held ad and drops the reference.
 */
package com.ms.adlibrary.tt.adwidgets.banner;

import androidx.annotation.NonNull;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TTBannerView implements DefaultLifecycleObserver {

    public TTNativeExpressAd ad;

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);

        if (ad != null) {
            ad.destroy();
        }
        ad = null;
    }

}
