/*
 * Checks and requests runtime permissions for storage and camera, wrapping PermissionRequest with
 * app-specific prompts. Each request method first asks hasPermissions and, when every permission
 * is already granted, reports success at once. Otherwise it hands requestPermissions a
 * SimplePermissionCallback subclass that sets the rationale text, shows tips on denial, offers a
 * dialog leading to the app settings screen on a quick denial, and then forwards each event to the
 * caller's callback. The callback may be null; every forward is guarded.
 */
package app.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.content.PermissionChecker;

import app.core.DrawableIds;
import app.permission.PermissionFragment;
import app.permission.PermissionPrompt;
import app.permission.PermissionRequest;

import androidx.fragment.app.FragmentActivity;

import com.kongzue.dialogx.dialogs.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 对于权限的统一处理
 */
public class PermissionUtils {

    /**
     * 请求读写文件、图片的权限
     */
    public static void requestStoragePermission(FragmentActivity activity, PermissionFragment.RationaleCallback callback) {
        // 检查权限是否已经授权
        if (PermissionUtils.hasPermissions(activity, getStoragePermissions())) {
            // Only the first permission of the set is reported here, not each one.
            if(callback != null) {
                callback.onGranted(getStoragePermissions()[0]);
            }
            return;
        }

        PermissionUtils.requestPermissions(activity, new SimplePermissionCallback() {
            @Override
            public void onShowRationale(PermissionRequest request, String permission) {
                // 设置自定义弹窗提示
                PermissionPrompt tip = request.getTip();
                // The rationale text is replaced before the caller is told, so the caller's
                // onShowRationale can still adjust the same tip.
                tip.message = "存储图片、分享文档等相关功能需要您授予\"青蛙扫描App\"存储权限（文件和媒体）";
                request.setTip(tip);

                if(callback != null) {
                    callback.onShowRationale(request, permission);
                }
            }

            @Override
            public void onDenied(String permission) {
                // A tip explains that features are limited before the caller learns of the denial.
                TipDialogs.showSuccess("没有存储权限（文件和媒体）App无法使用完整功能");
                if (callback != null) {
                    callback.onDenied(permission);
                }
            }

            @Override
            public void onGranted(String permission) {
                if (callback != null) {
                    callback.onGranted(permission);
                }
            }

            @Override
            public void onDeniedQuickly(String permission) {
                // 显示一个对话框，引导用户前往设置页手动开启
                MessageDialog.show("提醒", "存储权限（文件和媒体）已被拒绝，需要到'设置'界面手动开启", "去设置界面开启", "取消")
                        .setTitleIcon(DrawableIds.ic_setting_permission)
                        .setOkButton((dialog, v) -> {
                    prepareActivity(activity);
                    return false;
                });

                if(callback != null) {
                    callback.onDeniedQuickly(permission);
                }
            }
        }, getStoragePermissions());
    }

    public static void requestCameraPermission(FragmentActivity activity, PermissionFragment.RationaleCallback callback) {
        // 检查权限是否已经授权
        if (PermissionUtils.hasPermissions(activity, getCameraPermissions())) {
            if(callback != null) {
                callback.onGranted(getCameraPermissions()[0]);
            }
            return;
        }

        PermissionUtils.requestPermissions(activity, new SimplePermissionCallback() {
            @Override
            public void onShowRationale(PermissionRequest request, String permission) {
                // 设置自定义弹窗提示
                PermissionPrompt tip = request.getTip();
                // Same flow as the storage request, with camera-specific texts.
                tip.message = "使用相机功能需要您授予\"青蛙扫描App\"相机权限";
                request.setTip(tip);

                if(callback != null) {
                    callback.onShowRationale(request, permission);
                }
            }

            @Override
            public void onDenied(String permission) {
                TipDialogs.showSuccess("没有相机权限App无法正常打开相机");
                if (callback != null) {
                    callback.onDenied(permission);
                }
            }

            @Override
            public void onGranted(String permission) {
                if (callback != null) {
                    callback.onGranted(permission);
                }
            }

            @Override
            public void onDeniedQuickly(String permission) {
                // 显示一个对话框，引导用户前往设置页手动开启
                MessageDialog.show("提醒", "相机权限已被拒绝，需要到'设置'界面手动开启", "去设置界面开启", "取消")
                        .setTitleIcon(DrawableIds.ic_setting_permission)
                        .setOkButton((dialog, v) -> {
                    prepareActivity(activity);
                    return false;
                });

                if(callback != null) {
                    callback.onDeniedQuickly(permission);
                }
            }
        }, getCameraPermissions());
    }

    public static String[] getCameraPermissions() {
        String[] needCheckPermissions;
        // Both branches build the same one-element array, so the result is {CAMERA} at any SDK
        // level.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            needCheckPermissions = new String[1];
            needCheckPermissions[0] = Manifest.permission.CAMERA;
        } else {
            needCheckPermissions = new String[1];
            needCheckPermissions[0] = Manifest.permission.CAMERA;
        }
        return needCheckPermissions;
    }

    public static void prepareActivity(Activity activity) {
        // Opens the app's settings page through SettingsUtils.
        SettingsUtils.openAppSettings(activity);
    }

    /**
     * 获取文件读写权限
     */
    public static String[] getStoragePermissions() {
        String[] needCheckPermissions;
        // READ_EXTERNAL_STORAGE exists from API level 16, so below it only the write permission is
        // requested.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            needCheckPermissions = new String[2];
            needCheckPermissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            needCheckPermissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            needCheckPermissions = new String[1];
            needCheckPermissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return needCheckPermissions;
    }

    /**
     * 请求权限
     * @param activity
     * @param items
     */
    public static void requestPermissions(FragmentActivity activity,
                                          PermissionFragment.RationaleCallback callback,
                                          String... items) {
        // A new request per call, bound to the activity, with every item added before request
        // starts it.
        PermissionRequest request = new PermissionRequest(activity);
        request.addPermissions(items);
        request.request(callback);
    }

    /**
     * 判断是否拥有某些权限
     * @param context 上下文
     * @param permissions 待校验的权限
     * @return true 为所有待校验的权限都已经授权了，false 存在没有授权的
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        List<String> needRequest = new ArrayList<String>();
        boolean granted = true;
        // An empty array leaves granted true; a single ungranted permission makes the result
        // false.
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission)
                    != PermissionChecker.PERMISSION_GRANTED) {
                granted = false;
                needRequest.add(permission);
            }
        }

        return granted;
    }

    /**
     * Empty implementations of all four callbacks, so subclasses override only the events they
     * handle.
     */
    public static class SimplePermissionCallback implements PermissionFragment.RationaleCallback {

        @Override
        public void onShowRationale(PermissionRequest request, String permission) {

        }

        @Override
        public void onDenied(String permission) {

        }

        @Override
        public void onGranted(String permission) {

        }

        @Override
        public void onDeniedQuickly(String permission) {

        }
    }
}
