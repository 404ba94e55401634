/*
 * Resets process-wide static state by reflection so the next Robolectric test finds the app as a
 * new process would. reset() first stops the API server, then clears every static, non-final field
 * of each class named in STATEFUL. It then clears PrivacyAgreement's consent flag and callback and
 * empties FileProvider's per-authority folder cache. Tests call it from @After, after the screens
 * they drove are done.
 */
package com.ms.scanner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps the app's static state from one test to the next in the same sandbox; tests call
 * Fresh.reset() in @After so that the next test's MsApp starts as a new process would.
 */
public final class Fresh {
    /** Classes whose static singletons, caches and once-per-process flags are dropped. */
    private static final String[] STATEFUL = {
            "app.util.WxApiHelper", "app.util.ResourceRecycler", "app.util.LoadingHelper",
            "app.image.process.CallbackRegistry", "app.settings.AdManager", "app.settings.AdRewardStore",
            "app.camera.CameraConfig", "app.privacy.ForegroundTracker", "app.privacy.ActivityStack",
            "album.model.AlbumManager", "album.model.AlbumModel", "e.f.b.task.ThreadPoolManager",
            "e.f.b.login.UserController", "scanner.history.HistoryDBManager", "scanner.history.HistoryDBChecker",
            "app.util2.ScanHelperHolder", "app.ads.sdk.AdSdkHolder", "app.privacy.ClickThrottle",
            "com.bytedance.sdk.openadsdk.TTAdSdk", "com.hjq.http.EasyConfig",
    };

    private Fresh() {
    }

    public static void reset() throws Exception {
        example.service.api.ApiServer.stop();
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final statics are skipped because Field.set cannot change them; only mutable
                // singletons, caches and flags are dropped.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // Primitive fields cannot take null, so a boolean gets false and a long gets
                    // 0L; every other field gets null.
                    Object zero = type == boolean.class ? (Object) false : type == long.class ? (Object) 0L : null;
                    field.set(null, zero);
                }
            }
        }
        // The consent flag and callback are reset by name through getField, so they are public
        // fields of PrivacyAgreement; agreed goes back to false, matching a first start.
        Field agreed = Class.forName("app.privacy.PrivacyAgreement").getField("agreed");
        agreed.set(null, false);
        Class.forName("app.privacy.PrivacyAgreement").getField("callback").set(null, null);
        // FileProvider keeps each authority's folders: the last test's data folder.
        Field folders = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
    }
}
