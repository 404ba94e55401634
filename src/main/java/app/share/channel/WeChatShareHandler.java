/*
 * Handler that targets one package and picks between two of its activities by the shareImage flag;
 * availability comes from AppInstallChecker.requireWeixin.
 */
package app.share.channel;

import android.app.Activity;

import app.privacy.AppInstallChecker;

public class WeChatShareHandler extends BaseShareHandler {

    /**
     * Defaults to true; setShareImage returns this so it can be chained before shareFiles. True
     * selects ShareImgUI and false selects ShareToTimeLineUI.
     */
    public boolean shareImage = true;

    public WeChatShareHandler setShareImage(boolean shareImage) {
        this.shareImage = shareImage;
        return this;
    }

    @Override
    public String getTargetPackage() {
        return "com.tencent.mm";
    }

    @Override
    public String getTargetActivity() {
        if(shareImage){
            return "com.tencent.mm.ui.tools.ShareImgUI";
        }
        return "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    }

    @Override
    public boolean isAvailable() {
        return AppInstallChecker.requireWeixin();
    }

    @Override
    public void shareFiles(Activity activity, String... filePaths) {
        super.shareFiles(activity, filePaths);
    }
}
