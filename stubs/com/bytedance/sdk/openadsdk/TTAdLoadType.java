// Stand-in for the ad SDK's TTAdLoadType (com.bytedance.sdk.openadsdk), not served by the registry.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
