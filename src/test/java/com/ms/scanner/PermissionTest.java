/*
 * These tests cover three permission-gated jobs: the camera, saving to the album and storage. They
 * are table-driven: index i in JOBS selects the expected markers in GOES_ON, BANNER, DENIED and
 * QUICK, so the five arrays must keep the same length and order. Every test starts on the main
 * screen after the consent tap. start launches a job, answer returns the system's result to the
 * pending request, and outcome joins the started pages' names and the visible dialog texts into
 * one string that the tests search with contains. Timing decides the case: a slow answer shows a
 * rationale banner, while an immediate denial leads to the go-to-settings tip.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import app.permission.PermissionDialog;
import app.share.ShareHelper;
import app.share.ShareItemsResIds;

/**
 * Camera (take photo), save-to-album (the share sheet's album item) and storage (edit's Finish opens
 * the result page), each asked from the start and answered as the system does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PermissionTest {
    private static final String[] JOBS = {"camera", "album", "storage"};
    /**
     * Each entry is either a started page's short class name or a tip text, because outcome mixes
     * both into the same string.
     */
    private static final String[] GOES_ON = {"CameraActivity", "成功保存到相册", "ResultActivity"};
    private static final String[] BANNER = {"使用相机功能需要您授予", "存储图片、分享文档等相关功能需要您授予", "存储图片、分享文档等相关功能需要您授予"};
    /**
     * The album job and the storage job share the same storage texts in this array and in the
     * others; only the camera job differs.
     */
    private static final String[] DENIED = {"没有相机权限App无法正常打开相机", "没有存储权限（文件和媒体）App无法使用完整功能", "没有存储权限（文件和媒体）App无法使用完整功能"};
    private static final String[] QUICK = {"相机权限已被拒绝，需要到'设置'界面手动开启", "存储权限（文件和媒体）已被拒绝，需要到'设置'界面手动开启", "存储权限（文件和媒体）已被拒绝，需要到'设置'界面手动开启"};

    private final Application app = RuntimeEnvironment.getApplication();
    private StartHost host;

    @Before
    public void startToTheMainScreen() {
        host = new StartHost();
        host.launch();
        host.tap("同意");
    }

    @After
    public void tearDown() throws Exception {
        Fresh.reset();
    }

    @Test
    public void heldBeforehandEachJobGoesOn() throws Exception {
        // With all three permissions granted beforehand, no request is made and nothing waits for
        // an answer, so start alone must reach each job's result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int i = 0; i < JOBS.length; i++) {
            start(JOBS[i]);
            assertTrue(JOBS[i], outcome().contains(GOES_ON[i]));
        }
    }

    @Test
    public void grantedAtThePromptEachJobGoesOn() throws Exception {
        answerSlowly(true);
    }

    @Test
    public void deniedEachJobStopsWithItsTip() throws Exception {
        answerSlowly(false);
    }

    /** The rationale banner shows while the answer is slow and goes with the answer. */
    private void answerSlowly(boolean grant) throws Exception {
        for (int i = 0; i < JOBS.length; i++) {
            start(JOBS[i]);
            // The 300 ms wait, in real time and then on the main looper, happens before answering.
            // This makes it the slow case in which the banner must be showing.
            Thread.sleep(300);
            idle(300);
            Dialog banner = ShadowDialog.getLatestDialog();
            assertTrue(JOBS[i], banner instanceof PermissionDialog && banner.isShowing() && text(banner.getWindow().getDecorView()).contains(BANNER[i]));
            answer(grant);
            String outcome = outcome();
            // The banner must be gone after the answer whether the permission was granted or
            // denied.
            assertFalse(banner.isShowing());
            // Together these two assertions require a granted job to show its result and no denial
            // tip, and a denied job to show its tip and no result.
            assertEquals(JOBS[i] + outcome, grant, outcome.contains(GOES_ON[i]));
            assertEquals(JOBS[i] + outcome, !grant, outcome.contains(DENIED[i]));
        }
    }

    @Test
    public void quickDenialLeadsToTheAppSettings() throws Exception {
        for (int i = 0; i < JOBS.length; i++) {
            start(JOBS[i]);
            // Answering at once, with no wait after start, is the quick-denial case.
            answer(false);
            String outcome = outcome();
            assertTrue(JOBS[i] + outcome, outcome.contains(QUICK[i]) && !outcome.contains(GOES_ON[i]));
            press("去设置界面开启");
            Intent settings = shadowOf(app).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The settings intent must open this package's own details page, which it names
            // through a "package:" data URI.
            assertEquals("package:com.ms.scanner", settings.getDataString());
        }
    }

    /** Starts a job from the main screen, after a user's pause: the take-photo button, the share sheet's album item, edit's Finish. */
    private void start(String job) throws Exception {
        // The pause runs the main looper up to three seconds ahead, so work the previous job
        // posted has run before the next job starts in the same test.
        Thread.sleep(300);
        idle(3000);
        if (job.equals("camera")) {
            host.top().getWindow().getDecorView().findViewWithTag("camera").performClick();
        } else if (job.equals("album")) {
            // The share sheet gets an empty map and a newly written JPEG path; its album item is
            // then clicked directly.
            Dialog share = ShareHelper.showShareDialog(host.top(), new HashMap<>(), page());
            share.findViewById(ShareItemsResIds.iiv_dialog_sharebottom_album).performClick();
        } else {
            // The camera permission is granted first, so the only request left pending is the
            // storage one that answer responds to.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            host.tap("camera");
            host.tap("拍照");
            host.tap("确定");
            host.top().findViewById(R.id.tv_editfrag_finish).performClick();
        }
    }

    /** The system's answer to the pending request. */
    private void answer(boolean grant) {
        ShadowActivity shadow = shadowOf(host.top());
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        // The reply repeats the permission names from the request and puts a single result code in
        // the results array.
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        idle(300);
    }

    /** The pages started (simple class names) and the texts of the dialogs and tips on screen. */
    private String outcome() {
        idle(0);
        StringBuilder out = new StringBuilder();
        // Each intent read here is taken off the queue, so each call to outcome sees only pages
        // started since the last drain. An intent without a component adds its action instead of a
        // class name.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            out.append(next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName()).append(' ');
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs that are still showing count, so dialogs dismissed by earlier jobs
            // don't leak into later outcomes.
            if (dialog.isShowing()) {
                out.append(text(dialog.getWindow().getDecorView()));
            }
        }
        return out.toString();
    }

    private static void press(String text) {
        ArrayList<View> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The search stops at the first showing dialog that has a match, in the order
            // getShownDialogs returns. get(0) below throws if no dialog contains the text.
            if (dialog.isShowing() && found.isEmpty()) {
                dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
        }
        found.get(0).performClick();
    }

    private static String text(View view) {
        // The texts come out depth-first, each TextView's text followed by a space. For example, a
        // dialog holding a title and one button gives "title button ".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private String page() throws Exception {
        File file = new File(app.getCacheDir(), "page.jpg");
        // Each call writes a plain white 60×80 page to the same cache path as a quality-90 JPEG,
        // overwriting the previous one.
        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        page.eraseColor(0xFFFFFFFF);
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock ahead and runs every task that falls due; idle(0)
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
