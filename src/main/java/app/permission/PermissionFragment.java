/*
 * Runs runtime permission requests through a UI-less fragment added to the activity under a fixed
 * tag, so one instance per activity is reused. onCreate registers a launcher whose result
 * dismisses any prompt dialog and routes grant, denial or quick denial to the stored callback.
 * requestPermission launches the system prompt and, after DELAY_TIME, shows the top explanation
 * dialog unless a result has just arrived. requestTime and resultTime are shared by these two
 * paths to tell a fast answer from a deliberate one.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.privacy.DebugLog;

public class PermissionFragment extends Fragment {
    private static final String TAG = "MSPermissionFragment";
    public Dialog dialog = null;
    /**
     * Milliseconds used both to judge a denial as quick and to delay the explanation dialog.
     */
    private final static long DELAY_TIME = 260;
    public PermissionCallback callback;
    //申请权限的时间
    public long requestTime;
    //结果回调的时间
    public long resultTime;
    public Handler handler;
    public ActivityResultLauncher<String> launcher;
    public String currentPermission;

    public static PermissionFragment findFragment(@NonNull FragmentActivity activity) {
        return (PermissionFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    /**
     * executePendingTransactions runs the add at once, so the new fragment is registered under TAG
     * before this returns instead of whenever the queued transaction runs.
     */
    public static PermissionFragment obtainFragment(@NonNull FragmentActivity activity) {
        PermissionFragment fragment = findFragment(activity);
        if (fragment == null) {
            fragment = new PermissionFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, TAG);
            transaction.commitAllowingStateLoss();
            //立即执行事务
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 重置时间
     */
    public final void resetTimes() {
        requestTime = 0;
        resultTime = 0;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        handler = new Handler();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration sits in onCreate because a launcher must be registered before the fragment
        // is started; requestPermission depends on it.
        launcher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), grant -> {
            if (null == callback) {
                return;
            }
            resultTime = System.currentTimeMillis();
            dismissDialog();
            if (!grant) {
                // Example: a request at t=1000 and a denial at t=1200 give 200 ≤ 260, so a
                // RationaleCallback gets onDeniedQuickly; a plain callback always gets onDenied.
                if (resultTime - requestTime <= DELAY_TIME && callback instanceof RationaleCallback) {
                    //小于一个时间段认为是快速返回
                    ((RationaleCallback) callback).onDeniedQuickly(currentPermission);
                } else {
                    callback.onDenied(currentPermission);
                }
            } else {
                callback.onGranted(currentPermission);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        resetTimes();
    }

    public void requestPermission(PermissionRequest request) {
        FragmentActivity activity = getActivity();
        if (isActivityDestroyed(activity)) {
            DebugLog.logFailure(TAG, "fragment should attach in activity");
            return;
        }
        PermissionList permissionList = request.getPermissions();
        if (permissionList == null || !permissionList.hasPermissions()) {
            return;
        }
         callback = request.getCallback();
        // Only the first permission of the list is requested; the rest are not launched here.
        currentPermission = permissionList.getPermissions()[0];
        //记录请求时间，防止返回过快
        requestTime = System.currentTimeMillis();
        launcher.launch(currentPermission);

        handler.postDelayed(() -> {
            // requestTime is zeroed only by resetTimes. With a result at t=1100 after a request at
            // t=1000, the check near t=1260 sees 160 < 260 and shows nothing; with no new result,
            // resultTime is old or 0, the gap is large, and the dialog appears.
            if (requestTime > 0 && System.currentTimeMillis() - resultTime >= DELAY_TIME) {
                if (isActivityDestroyed(activity)) {
                    return;
                }
                if (callback instanceof RationaleCallback) {
                    ((RationaleCallback) callback).onShowRationale(request, currentPermission);
                }

                showDialog(activity, request.getTip());

            }
        }, DELAY_TIME);
    }
    public final void showDialog(Activity  activity,PermissionPrompt tip){
        dialog = PermissionDialog.createTopDialog(activity, tip);
        dialog.show();

    }


    public interface PermissionCallback {
        void onGranted(String permission);

        void onDenied(String permission);
    }

    public interface RationaleCallback extends PermissionCallback {
        //展示申请理由
        void onShowRationale(PermissionRequest request, String permission);

        //权限被快速请求为拒绝
        void onDeniedQuickly(String permission);
    }

    /**
     * A null activity counts as destroyed; isDestroyed is called only from API 17, where it
     * exists.
     */
    public boolean isActivityDestroyed(Activity activity) {
        if (activity == null)
            return true;
        if (Build.VERSION.SDK_INT >= 17) {
            return activity.isFinishing() || activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }
}
