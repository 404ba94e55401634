/*
 * Answers whether particular apps are installed and enabled by asking PackageManager about fixed
 * package names. Each isXInstalled method checks one package through isAppEnabled. Each requireX
 * method calls its check and, when the app is missing or disabled, shows a warning tip with a
 * localized hint before returning the same result, so callers can simply stop on false.
 */
package app.privacy;

import android.content.pm.PackageManager;

import app.core.MainApplication;
import app.core.StringIds;

/**
 * 判断某些app是否安装了的工具类
 */
public class AppInstallChecker {

    /**
     * 判断App是否已经安装并开启
     * @param appPkg  App包名
     */
    public static boolean isAppEnabled(String appPkg) {
        try {
            PackageManager pm = MainApplication.getInstance().getPackageManager();
            // Flags 0 asks for no extra data; the result is the enabled flag, so an installed but
            // disabled app also yields false.
            return pm.getApplicationInfo(appPkg, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when PackageManager reports the package as not installed.
        return false;
    }

    /**
     * 需要钉钉环境时的检查
     */
    public static boolean requireDingDing() {
        boolean has = isDingDingInstalled();
        if(!has) {
            // The warning is shown only on false; the returned value is the check's result either
            // way.
            TipDialogs.showWarning(MainApplication.getInstance().getString(StringIds.tips_no_dingding_hint));
        }

        return has;
    }

    public static boolean isLarkInstalled() {
        return isAppEnabled("com.ss.android.lark");
    }

    /**
     * 需要飞书环境时的检查
     */
    public static boolean requireLark() {
        boolean has = isLarkInstalled();
        if(!has) {
            TipDialogs.showWarning(MainApplication.getInstance().getString(StringIds.tips_no_feishu_hint));
        }

        return has;
    }

    public static boolean isQQInstalled() {
        return isAppEnabled("com.tencent.mobileqq");
    }

    /**
     * 需要QQ环境时的检查
     */
    public static boolean requireQQ() {
        boolean has = isQQInstalled();
        if(!has) {
            TipDialogs.showWarning(MainApplication.getInstance().getString(StringIds.tips_no_qq_hint));
        }

        return has;
    }

    public static boolean isWeixinInstalled() {
        return isAppEnabled("com.tencent.mm");
    }

    /**
     * 需要微信环境时的检查
     */
    public static boolean requireWeixin() {
        boolean has = isWeixinInstalled();
        if(!has) {
            TipDialogs.showWarning(MainApplication.getInstance().getString(StringIds.tips_no_weixin_hint));
        }

        return has;
    }

    public static boolean isDingDingInstalled() {
        return isAppEnabled("com.alibaba.android.rimet");
    }

}
