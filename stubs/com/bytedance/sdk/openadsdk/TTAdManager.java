// Stand-in for the ad SDK's TTAdManager (com.bytedance.sdk.openadsdk), not served by the registry.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
