// Stand-in for DialogX's BaseDialog (com.kongzue.dialogx.interfaces), not served by the registry: the
// part the stand-in dialogs share. show() builds the dialog on the main thread after the calls that
// set it up, as an android.app.Dialog with views made in code, on the given or else the top activity.
package com.kongzue.dialogx.interfaces;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog {
    private static final List<Activity> activities = new ArrayList<>();
    private static final List<BaseDialog> showing = new ArrayList<>();
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected boolean cancelable = true;
    protected Dialog dialog;
    private Activity activity;
    private boolean shown, dismissed;

    public static void init(Context context) {
        activities.clear();
        showing.clear();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { activities.remove(a); activities.add(a); }
            public void onActivityResumed(Activity a) { onActivityCreated(a, null); }
            public void onActivityDestroyed(Activity a) {
                activities.remove(a);
                // a dialog goes with the activity it is shown on
                for (BaseDialog shown : new ArrayList<>(showing)) if (shown.activity == a) shown.dismiss();
            }
            public void onActivityStarted(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
    }

    /** The last created or resumed activity that is not finishing, or null. */
    public static Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) return activities.get(i);
        }
        return null;
    }

    public BaseDialog show() {
        return show(null);
    }

    /** Shows once; later calls do nothing. */
    public BaseDialog show(Activity activity) {
        if (shown) return this;
        shown = true;
        this.activity = activity;
        MAIN.post(() -> {
            Activity a = this.activity = this.activity != null ? this.activity : getTopActivity();
            if (dismissed || a == null || a.isFinishing()) return;
            showing.add(this);
            // DialogX by default adds its dialogs to the activity's own view tree. This stub
            // instead opens each one as a separate android.app.Dialog window, so the window layout
            // and flags set in setupWindow apply only here.
            dialog = new Dialog(a);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(createView(a));
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setupWindow(window);
            dialog.show();
        });
        return this;
    }

    public void dismiss() {
        dismissed = true;
        showing.remove(this);
        if (dialog != null) dialog.dismiss();
    }

    protected abstract View createView(Activity activity);

    protected void setupWindow(Window window) {
    }

    protected static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected static GradientDrawable round(Context context, int color, float radiusDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(context, radiusDp));
        return d;
    }
}
