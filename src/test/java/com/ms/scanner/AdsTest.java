/*
 * Covers ads and limit prompts along the camera path of the app. start() grants camera and
 * storage, points the camera at a drawn page through the "camera.frame" property and accepts
 * consent; edit() photographs and crops that page and lands on the edit page. For a free user
 * AdManager loads a fallback feed ad while the edit page is open, and the result page then shows
 * it; a member gets no ad row and no ad. The limit tests set the scan count to 0 or fill history
 * to the cap so the camera tap shows an offer dialog instead of opening the camera.
 */
package com.ms.scanner;

import static app.image.process.ImagePipelineTest.PAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.RewardAdActivity;
import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.ad.TaskActivity;
import com.ms.scanner.ui.camera.CameraActivity;
import com.ms.scanner.ui.edit.EditActivity;
import com.ms.scanner.ui.main.MainFrameActivity;
import com.ms.scanner.ui.result.ResultActivity;
import com.ms.scanner.ui.vip.VipActivity;
import com.telsavan.mslib.userinfolib.UserInfoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.image.process.ImagePipelineTest;
import app.settings.AdManager;
import e.f.b.login.UserController;
import scanner.history.HistoryDBManager;

/** Feed ads on the result page, and the prompts that offer a reward ad or membership when a limit is reached. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own host and no screens
     * carry over.
     */
    private final StartHost host = new StartHost();

    @After
    public void tearDown() throws Exception {
        // Cleared before the reset so a later test's camera does not read this test's page file,
        // which the cache folder may still hold.
        System.clearProperty("camera.frame");
        Fresh.reset();
    }

    /** From the start to the main screen, with the camera and storage allowed and a page before the camera. */
    private MainFrameActivity start() throws Exception {
        // Granting up front keeps permission prompts out of the flow, so the taps go straight to
        // the screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File page = ImagePipelineTest.writePage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg"), PAGE);
        // The camera reads its frame from this path, so the shutter tap in edit() captures the
        // drawn page.
        System.setProperty("camera.frame", page.getPath());
        host.launch();
        host.tap("同意");
        return (MainFrameActivity) host.top();
    }

    /** A page photographed and cropped: the edit page. */
    private EditActivity edit() {
        host.tap("camera");
        host.tap("拍照");
        host.tap("确定");
        return (EditActivity) host.top();
    }

    @Test
    public void aFreeUsersResultPageShowsTheAdLoadedDuringEditAndItsDislikeClearsIt() throws Exception {
        start();
        edit();
        // The fallback ad is already loaded while the edit page is on top, so the result page can
        // show it without waiting.
        assertTrue(AdManager.getInstance().isFallbackReady());
        host.tap("完成");
        ResultActivity result = (ResultActivity) host.top();
        ViewGroup ad = (ViewGroup) result.adContainer.getChildAt(0);
        // The ad's first child holds the ad label; isShown is true only when the ad and all its
        // parents are visible.
        assertEquals("广告", ((TextView) ad.getChildAt(0)).getText().toString());
        assertTrue(ad.isShown());

        // The × tap is the ad's dislike button, and it removes the ad view from the container,
        // leaving 0 children.
        host.tap("×");
        assertEquals(0, result.adContainer.getChildCount());
    }

    @Test
    public void aMembersResultPageHasNoAd() throws Exception {
        start();
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("U1001");
        user.setVipDate("2099-01-02T03:04:05.000Z");
        // A vipDate far in the future makes this user a member; settle lets the main screen react,
        // hiding the ad title row, and no fallback ad is loaded during editing.
        UserController.getInstance().onLoginSuccess(user);
        host.settle();
        assertFalse(host.top().findViewById(R.id.ll_adtitle_layout).isShown());
        edit();
        assertNull(AdManager.getInstance().fallbackAd);
        host.tap("完成");
        assertEquals(0, ((ResultActivity) host.top()).adContainer.getChildCount());
    }

    @Test
    public void withNoScansLeftThePromptsAdAddsTheCountsItNames() throws Exception {
        MainFrameActivity main = start();
        // With no scans left the camera tap shows an offer dialog instead of opening the camera;
        // its membership choice opens the VIP page.
        UserController.getInstance().setScanCount(0);
        host.tap("camera");
        host.tap("超低价开会员，享特权");
        assertTrue(host.top() instanceof VipActivity);
        host.top().finish();
        host.settle();

        host.tap("camera");
        host.tap("看广告，扫描次数 +10，水印次数 +5");
        assertTrue(host.top() instanceof RewardAdActivity);
        host.tap("关闭");
        assertSame(main, host.top());
        // The reward adds 10 scans and 5 watermark uses: scans go from 0 to 10, and watermark uses
        // reach 7, so they stood at 2 before the ad.
        assertEquals(10, UserController.getInstance().getScanCount());
        assertEquals(7, UserController.getInstance().getWatermarkCount());
        assertTrue(TasksTest.shown("哈喽！感谢您能有耐心完成广告任务。\n作为答谢，我们献上我们微薄的奖励：扫描次数 +10，水印次数 +5"));
        host.tap("camera");
        // With scans restored, the same camera tap now opens the camera.
        assertTrue(host.top() instanceof CameraActivity);
    }

    @Test
    public void atTheHistoryCapTheVipDialogOffersTheTasks() throws Exception {
        start();
        // Ten history entries, ids 1 to 10, fill the cap of 10 named in the dialog, so the camera
        // tap is refused; the dialog's task button opens TaskActivity.
        for (int i = 1; i <= 10; i++) {
            HistoryDBEntity entity = new HistoryDBEntity(i);
            entity.setTitle("扫描" + i);
            HistoryDBManager.getInstance().add(entity);
        }
        host.tap("camera");
        assertTrue(TasksTest.shown("已经达到能创建的最大文件数量，请先删除后再扫描，目前最大数量：10"));
        host.tap("完成广告任务！获得免费会员");
        assertTrue(host.top() instanceof TaskActivity);
    }
}
