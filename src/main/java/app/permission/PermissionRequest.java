/*
 * Collects permissions, a prompt and a callback for one request, then hands itself to the
 * activity's shared PermissionFragment, which reads them back through the getters.
 */
package app.permission;

import android.text.TextUtils;

import app.privacy.ClickThrottle;
import app.privacy.DebugLog;

import java.util.ArrayList;

public class PermissionRequest {
    public final PermissionFragment fragment;
    public PermissionPrompt tip;
    public PermissionList permissions;
    public PermissionFragment.PermissionCallback callback;

    /**
     * The fragment is obtained, and added if absent, as soon as the request is built.
     */
    public PermissionRequest(androidx.fragment.app.FragmentActivity activity) {
        fragment =PermissionFragment.obtainFragment(activity);
    }

    public PermissionRequest addPermissions(String... newPermissions){
        if (this.permissions == null) {
            this.permissions = PermissionList.create();
        }
        permissions.addPermissions(this.filterPermissions(newPermissions));
        return this;
    }
    /**
     * Drops null and empty names, e.g. ("a", "", null) yields ["a"].
     */
    public final String[] filterPermissions(String... newPermissions) {
        if (newPermissions.length <= 0) {
            return new String[0];
        }
        ArrayList<String> result = new ArrayList<>();
        for (String s : newPermissions) {
            if (!TextUtils.isEmpty(s)) {
                result.add(s);
            }
        }
        return result.toArray(new String[0]);
    }
    /**
     * Lazily falls back to the default prompt when none was set.
     */
    public PermissionPrompt getTip() {
        if (tip == null) {
            tip = PermissionPrompt.createDefault();
        }
        return tip;
    }

    public PermissionRequest setTip(PermissionPrompt tip) {
        this.tip = tip;
        return this;
    }

    public PermissionList getPermissions() {
        return permissions;
    }

    public void request(PermissionFragment.PermissionCallback callback) {
        if (fragment == null) {
            DebugLog.logFailure("MSPermissionFragment", "fragment init fail");
            return;
        }
        // The callback is stored before validation, so it is kept even when the request is
        // rejected below; no callback method is invoked on rejection.
        this.callback = callback;
        if (permissions == null || !permissions.hasPermissions()) {
            DebugLog.logFailure("MSPermission", "request is illegal");
            return;
        }
        if (tip == null) {
            tip = PermissionPrompt.createDefault();
        }
        // A call that ClickThrottle judges a rapid repeat is dropped silently.
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        fragment.requestPermission(this);
    }
    public PermissionFragment.PermissionCallback getCallback(){
        return callback;
    }
}
