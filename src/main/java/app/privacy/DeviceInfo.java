/*
 * Reads device and app identifiers, namely the Android ID, the channel from manifest meta-data and
 * the version name, caching each in a static field so later calls skip the system lookup. An empty
 * or null cached value counts as not loaded, so a failed or empty read is tried again on the next
 * call. Lookups go through MainApplication's context; privacy consent is delegated to
 * PrivacyAgreement.
 */
package app.privacy;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.core.MainApplication;

public class DeviceInfo {
    public static String androidId = "";
    public static String versionName = "";
    public static String channel = "";

    public static boolean isPrivacyAgreed() {
        return PrivacyAgreement.isAgreed();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            // Settings may return null; that leaves the cache empty, so this call returns "" and
            // the next call queries again.
            if (TextUtils.isEmpty(androidId)) {
                ContentResolver contentResolver = MainApplication.getInstance().getContentResolver();
                androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
            }

            if(androidId == null) {
                return "";
            }
            return androidId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            // Set before the lookup so that an exception, such as absent meta-data, leaves
            // "default" as the result.
            channel = "default";
            try {
                PackageManager pm = MainApplication.getInstance().getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(
                        MainApplication.getInstance().getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                // If the key is absent this stores null and returns it; the next call then retries
                // the lookup.
                channel = metaData.getString("APP_CHANNEL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            // 获取packagemanager的实例
            PackageManager packageManager = MainApplication.getInstance().getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
                // On NameNotFoundException the field stays empty and the lookup is repeated next
                // time.
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }
}
