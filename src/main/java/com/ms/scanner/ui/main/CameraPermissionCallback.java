package com.ms.scanner.ui.main;

import com.ms.scanner.ui.ActivityRouter;

import app.privacy.PermissionUtils;

/**
 * Holds the originating check callback so its activity and view can be reused.
 */
public class CameraPermissionCallback extends PermissionUtils.SimplePermissionCallback {

    public final CameraCheckCallback checkCallback;

    public CameraPermissionCallback(CameraCheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    @Override
    public void onDenied(String permission) {
        super.onDenied(permission);
        // A denied permission still goes to the camera page with the same activity and view.
        ActivityRouter.startCamera(checkCallback.activity, checkCallback.view);
    }
}
