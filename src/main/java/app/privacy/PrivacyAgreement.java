/*
 * Gates use of the app behind a consent dialog and remembers the answer. showPrivacyDialog first
 * asks isAgreed, which checks the in-memory flag and falls back to the stored preference. Only
 * when neither says yes does it build a dialog whose custom view links to the user agreement and
 * policy pages. Either button stores the choice through setAgreed, then notifies the static
 * callback and the caller's callback, in that order. Pages open through openWebPage, which calls a
 * router method found at run time.
 */
package app.privacy;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Method;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import app.core.LoadingLayouts;
import app.core.LoadingResIds;
import app.core.MainApplication;

public class PrivacyAgreement {
    /**
     * Cache of the stored consent; once true it is never re-read, while false makes each isAgreed
     * call consult preferences again.
     */
    public static boolean agreed;
    public static String privacyTitle = "个人信息保护指引";
    public static String privacyMessage = "欢迎使用青蛙扫描！我们将通过《用户服务协议》和《隐私政策》，帮助您了解我们为您提供的服务，以及收集、处理个人信息的方式。\n" +
            "点击\"同意\"按钮代表你已同意前述协议。";

    /**
     * Listener kept across calls; on both buttons it is notified before the per-call callback, and
     * it stays set until reassigned.
     */
    public static Callback callback;

    public interface Callback {
        void onResult(boolean isAgree);
    }

    /**
     * Returns at once with true when consent is already known, so the dialog appears only until
     * the user agrees; the callback may be null.
     */
    public static void showPrivacyDialog(Activity activity, Callback callback) {
        if (isAgreed()) {
            if (callback != null) callback.onResult(true);
            return;
        }
        // Back press and outside taps cannot close it, so only the two buttons end it.
        MessageDialog privacyDialog = new MessageDialog(privacyTitle, privacyMessage, "同意", "不同意")
                .setCancelable(false)
                .setCustomView(new OnBindView<MessageDialog>(LoadingLayouts.dialog_privacy) {
                    @Override
                    public void onBind(MessageDialog dialog, View view) {
                        view.findViewById(LoadingResIds.tv_dialog_privacy_personal).setOnClickListener(v -> {
                            openUserAgreement(activity);
                        });
                        view.findViewById(LoadingResIds.tv_dialog_privacy_policy).setOnClickListener(v -> {
                            openPrivacyPolicy(activity);
                        });
                    }
                });
        privacyDialog.setOkButton((dialog, v) -> {
            setAgreed(true);
            if (PrivacyAgreement.callback != null) PrivacyAgreement.callback.onResult(true);
            if (callback != null) callback.onResult(true);
            // Returning false lets the library close the dialog after the choice is recorded and
            // both callbacks have run.
            return false;
        });
        privacyDialog.setCancelButton((dialog, v) -> {
            // Refusal is stored too, so isAgreed keeps returning false and the dialog appears
            // again on the next call.
            setAgreed(false);
            if (PrivacyAgreement.callback != null) PrivacyAgreement.callback.onResult(false);
            if (callback != null) callback.onResult(false);
            return false;
        });
        privacyDialog.show(activity);
    }

    public static void openMembershipAgreement(Activity activity) {
        String url = "https://www.vendor-portal.example/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96/%E4%BC%9A%E5%91%98%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html";
        openWebPage(activity, url);
    }

    public static void openUserAgreement(Activity activity) {
        String url = "https://api.app-host.example/useragreement.html";
        openWebPage(activity, url);
    }

    public static boolean isAgreed() {
        // A missing key reads as false, the same as a stored refusal.
        if (!agreed)
            agreed = UpdatePrefs.getBoolean2(MainApplication.getInstance(), "agree_privacy_state", false);
        return agreed;
    }

    public static void setAgreed(boolean agreed) {
        PrivacyAgreement.agreed = agreed;
        UpdatePrefs.putBoolean2(MainApplication.getInstance(), "agree_privacy_state", agreed);
    }

    public static void openPrivacyPolicy(Activity activity) {
        String url = "https://api.app-host.example/privacypolicy.html";
        openWebPage(activity, url);
    }

    // The web screen lives in the app module, so it is reached by reflection.
    public static void openWebPage(Activity activity, String url) {
        try {
            Class<?> routerClass = Class.forName("com.ms.scanner.ui.ActivityRouter");
            Method startWebMethod = routerClass.getMethod("startWebActivity", Activity.class, String.class);
            // The receiver is null because startWebActivity is invoked as a static method; any
            // failure, such as the class or method not being found, is only printed, so no page
            // opens and the caller is not told.
            startWebMethod.invoke(null, activity, url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
