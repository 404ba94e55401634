/*
 * Builds and launches the platform's application-details settings intent for the calling
 * activity's own package.
 */
package app.privacy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsUtils {

    /**
     * 打开本App的系统设置页，用户可在那里手动开启权限
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts gives a package:<name> URI, and that data tells the settings screen which
        // app to show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
