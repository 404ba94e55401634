// Stand-in for the ad SDK's TTAdDislike (com.bytedance.sdk.openadsdk), not served by the registry:
// only the dislike callback that the app registers.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
