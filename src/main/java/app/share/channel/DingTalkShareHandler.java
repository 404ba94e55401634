/*
 * Channel handler that restricts the share intent to one package without naming an activity; it
 * shares only when AppInstallChecker.requireDingDing reports true, and shareFiles adds nothing to
 * the base flow.
 */
package app.share.channel;

import android.app.Activity;

import app.privacy.AppInstallChecker;

public class DingTalkShareHandler extends BaseShareHandler {

    @Override
    public String getTargetPackage() {
        return "com.alibaba.android.rimet";
    }

    @Override
    public String getTargetActivity() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return AppInstallChecker.requireDingDing();
    }

    @Override
    public void shareFiles(Activity activity, String... filePaths) {
        super.shareFiles(activity, filePaths);
    }
}
