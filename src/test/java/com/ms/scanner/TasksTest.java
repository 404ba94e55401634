/*
 * Checks the tasks page of reward-ad slots under a controlled clock. clock shifts the JVM's
 * default time zone so the app's hour of day falls inside or outside each slot. tasks launches the
 * app through StartHost and opens the page, and shown searches every dialog shown so far for a
 * text. Points are read from the page's score text and the exchange dialog, and the member level
 * is read through UserController after the stored exchange day is moved. tearDown restores the
 * default zone and calls Fresh.reset.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.bytedance.sdk.openadsdk.RewardAdActivity;
import com.ms.scanner.ui.ad.TaskActivity;
import com.ms.scanner.ui.vip.VipActivity;
import com.ms.scanner.widget.AdTaskView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import app.privacy.UpdatePrefs;
import app.settings.AdManager;
import app.settings.AdRewardStore;
import e.f.b.login.UserController;

/** The tasks page from the tips banner: reward-ad slots in their hours, points, the exchange for a member day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TasksTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own host and screen stack.
     */
    private final StartHost host = new StartHost();

    @After
    public void tearDown() throws Exception {
        // setDefault(null) puts back the zone the JVM started with.
        TimeZone.setDefault(null);
        Fresh.reset();
    }

    /** The app reads the hour from Calendar in the default zone: a zone whose clock shows this hour now. */
    static void clock(int hour) {
        int utc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // The offset is the wanted hour minus the current UTC hour, wrapped into 0 to 23. At 22
        // UTC, clock(7) gives (7 − 22 + 24) % 24 = 9, so GMT+09:00, where it is 7.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (hour - utc + 24) % 24)));
    }

    /** Whether a dialog or tip showing this text has been shown. */
    static boolean shown(String text) {
        // Dialogs already dismissed are searched too, and findViewsWithText matches
        // case-insensitive substrings.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private TaskActivity tasks(int hour) {
        clock(hour);
        host.launch();
        host.tap("同意");
        host.tap("做任务，免广告");
        return (TaskActivity) host.top();
    }

    private void click(View view) {
        view.performClick();
        // settle follows the ad screen the click starts, or the dialog it shows.
        host.settle();
    }

    private static String button(AdTaskView task) {
        return task.btnView.getText().toString();
    }

    @Test
    public void inItsHoursASlotsAdPays100OnceOutOfThemTheTapShowsTheTipAndPaysNothing() {
        TaskActivity page = tasks(7);
        assertEquals("0", page.scoreText.getText().toString());
        // At 7 o'clock only the first morning slot is open; the noon and afternoon slots show that
        // they have not started.
        assertEquals("去观看", button(page.amTask1));
        assertEquals("未开始", button(page.noonTask1));
        assertEquals("未开始", button(page.pmTask2));

        click(page.amTask1);
        assertTrue(host.top() instanceof RewardAdActivity);
        // Closing the reward ad returns to the same page instance, with the completion dialog
        // showing.
        host.tap("关闭");
        assertSame(page, host.top());
        assertTrue(shown("任务已经完成"));
        host.tap("好的");
        assertEquals("100", page.scoreText.getText().toString());
        assertEquals("已完成", button(page.amTask1));
        assertEquals("去观看", button(page.amTask2));

        // Tapping the finished slot and the noon slot, which is not yet open, both leave the page
        // in place and pay nothing.
        click(page.amTask1);
        click(page.noonTask1);
        assertSame(page, host.top());
        assertTrue(shown("当前时间不再活动时间内"));
        assertEquals("100", page.scoreText.getText().toString());

        host.tap("去开通会员");
        assertTrue(host.top() instanceof VipActivity);
    }

    @Test
    public void fourHundredPointsBuyTomorrowAsAMemberDayAtLevel10() {
        // The three rewards are recorded before launch, so the page opens with 300 points.
        for (String slot : new String[]{"ad_am_1", "ad_am_2", "ad_noon_1"}) {
            AdRewardStore.getInstance().recordReward(slot);
        }
        TaskActivity page = tasks(20);
        host.tap("去兑换会员");
        assertTrue(shown("当前积分：300"));
        // With 300 of the 400 points needed, the button reads 积分不足 and tapping it only shows the
        // toast.
        host.tap("积分不足");
        assertEquals("本奖励需要400积分，当前积分是300，积分不足。", ShadowToast.getTextOfLatestToast());
        assertEquals("300", page.scoreText.getText().toString());
        ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("AlbumBottomDialogFragment")).dismiss();

        // Hour 20 opens the first afternoon slot; watching it adds 100 and brings the total to
        // 400.
        click(page.pmTask1);
        host.tap("关闭");
        host.tap("好的");
        host.tap("去兑换会员");
        assertTrue(shown("当前积分：400"));
        host.tap("兑换");
        assertTrue(shown("明日会员-兑换成功"));
        assertEquals("0", page.scoreText.getText().toString());
        // Tomorrow is formatted the way the page shows it, in the default zone that clock(20) set.
        String tomorrow = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals("已兑换，会员时间：" + tomorrow + "0-24时", page.showAdText.getText().toString());
        click(page.showAdText);
        assertTrue(shown("您已获得明日会员"));
        // Buying tomorrow's member day does not raise today's level.
        assertEquals(0, UserController.getInstance().getVipLevel());

        // The next day: the stored member day is today.
        UpdatePrefs.putLong2(RuntimeEnvironment.getApplication(), "task_ad_exchange_vip_data_sp", System.currentTimeMillis());
        // With the stored day equal to now, the level is 10 and no fallback ad is served.
        assertEquals(10, UserController.getInstance().getVipLevel());
        assertEquals(null, AdManager.getInstance().getFallbackAd());
    }
}
