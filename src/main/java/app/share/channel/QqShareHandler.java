/*
 * Handler that sends the base flow to one named activity in its package, gated by
 * AppInstallChecker.requireQQ. Because both package and activity are set, the intent is explicit;
 * if that component is absent, resolution fails and the share-failed warning appears.
 */
package app.share.channel;

import android.app.Activity;

import app.privacy.AppInstallChecker;

public class QqShareHandler extends BaseShareHandler {

    public boolean jumpEnabled = true;

    @Override
    public String getTargetPackage() {
        return "com.tencent.mobileqq";
    }

    @Override
    public String getTargetActivity() {
        if(jumpEnabled){

        }
        return "com.tencent.mobileqq.activity.JumpActivity";
    }

    @Override
    public boolean isAvailable() {
        return AppInstallChecker.requireQQ();
    }

    @Override
    public void shareFiles(Activity activity, String... filePaths) {
        super.shareFiles(activity, filePaths);
    }
}
