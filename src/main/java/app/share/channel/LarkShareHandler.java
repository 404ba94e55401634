/*
 * Handler that aims the base flow at a single package with no activity, so the target app chooses
 * its own entry point; availability comes from AppInstallChecker.requireLark.
 */
package app.share.channel;

import android.app.Activity;

import app.privacy.AppInstallChecker;

public class LarkShareHandler extends BaseShareHandler {

    @Override
    public String getTargetPackage() {
        return "com.ss.android.lark";
    }

    @Override
    public String getTargetActivity() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return AppInstallChecker.requireLark();
    }

    @Override
    public void shareFiles(Activity activity, String... filePaths) {
        super.shareFiles(activity, filePaths);
    }

}
