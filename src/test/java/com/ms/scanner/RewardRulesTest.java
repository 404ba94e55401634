/*
 * These tests check the rules in AdRewardStore and UserController, with the hour set through
 * TasksTest.clock. dayPasses moves the two stored day stamps back by one DAY and drops the
 * AdRewardStore singleton, so the next getInstance reloads from preferences as if a day had gone
 * by. The tests cover each slot pair's hours, once-a-day payment per slot, point totals, and the
 * member day bought by exchanging 400 points. They also check that a failed ad load pays nothing.
 * tearDown restores the system time zone and calls Fresh.reset.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ms.scanner.ui.ad.TaskActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import app.privacy.UpdatePrefs;
import app.settings.AdRewardStore;
import app.util.LoadingHelper;
import e.f.b.login.UserController;

/** The rules under the tasks: the slots' hours, points by the day, the exchanged member day, no pay without an ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardRulesTest {
    private static final long DAY = 86400000L;

    @After
    public void tearDown() throws Exception {
        // setDefault(null) returns the default time zone to the system's own, undoing any change a
        // test made.
        TimeZone.setDefault(null);
        Fresh.reset();
    }

    /** A day passes for the stored dates (the points' day and the exchanged member day); the app starts again. */
    private static void dayPasses() {
        Context app = RuntimeEnvironment.getApplication();
        for (String key : new String[]{"task_ad_stamp_sp", "task_ad_exchange_vip_data_sp"}) {
            // Moving a stored stamp back by DAY makes today's record read as yesterday's. A key
            // that was never written is read as 0 and becomes -DAY.
            UpdatePrefs.putLong2(app, key, UpdatePrefs.getLong2(app, key, 0) - DAY);
        }
        // Clearing the singleton is required; otherwise the cached store keeps its in-memory
        // totals and never sees the shifted stamps.
        AdRewardStore.instance = null;
    }

    @Test
    public void eachPairOfSlotsOpensOnlyInItsHours() {
        AdRewardStore store = AdRewardStore.getInstance();
        for (int h = 0; h < 24; h++) {
            TasksTest.clock(h);
            for (int i = 1; i <= 2; i++) {
                // The windows start at their first hour and end before their last: am runs 5–9,
                // noon 11–13 and pm 17–23. For example, at h = 10 the am slots are already closed.
                assertEquals("am " + h, h >= 5 && h < 10, store.isAdSlotInTimeWindow("ad_am_" + i));
                assertEquals("noon " + h, h >= 11 && h < 14, store.isAdSlotInTimeWindow("ad_noon_" + i));
                assertEquals("pm " + h, h >= 17, store.isAdSlotInTimeWindow("ad_pm_" + i));
            }
            // An empty slot name is never inside any window.
            assertFalse(store.isAdSlotInTimeWindow(""));
        }
    }

    @Test
    public void aSlotPaysOnceADayThePointsAndTheSpentOnesLastTheDayAndTheMemberDayOutlivesThem() {
        AdRewardStore store = AdRewardStore.getInstance();
        // ad_am_1 appears twice but pays once, so four distinct slots give 400, which is 100 per
        // slot.
        for (String slot : new String[]{"ad_am_1", "ad_am_1", "ad_am_2", "ad_noon_1", "ad_pm_2"}) {
            store.recordReward(slot);
        }
        assertEquals(400, store.getAdTotal());
        // Exchanging 400 spends every point, so the one new reward afterwards leaves a total of
        // 100.
        store.onExchangeResult(400);
        store.recordReward("ad_pm_1");
        assertEquals(100, store.getAdTotal());

        // A fresh instance still reads 100, the ad_am_1 record and the pending member day, which
        // shows all three were persisted.
        AdRewardStore.instance = null;
        store = AdRewardStore.getInstance();
        assertEquals(100, store.getAdTotal());
        assertTrue(store.containsAd("ad_am_1"));
        // The exchange made today makes tomorrow the member day.
        assertTrue(store.isExchangedTomorrow());

        dayPasses();
        store = AdRewardStore.getInstance();
        // After a day passes, the points and the slot records reset, and the member day is now
        // today.
        assertEquals(0, store.getAdTotal());
        assertFalse(store.containsAd("ad_am_1"));
        assertTrue(store.isExchangedToday());
    }

    @Test
    public void onlyTheExchangedDayIsAMemberDayAtLevel10WithScansUnlimited() {
        UserController user = UserController.getInstance();
        user.setScanCount(0);
        user.setWatermarkCount(0);
        AdRewardStore.getInstance().onExchangeResult(400);
        // On the exchange day itself the level is still 0, and with zero scans left no feature can
        // be used.
        assertEquals(0, user.getVipLevel());
        assertFalse(user.canUseFeature());

        dayPasses();
        // The next day is the member day at level 10, which allows features and watermarks even
        // with zero counts.
        assertEquals(10, user.getVipLevel());
        assertTrue(user.canUseFeature());
        assertTrue(user.canUseWatermark());
        user.consumeScanCount();
        // Consuming a scan on the member day leaves the count at 0, and the daily limit reads 100.
        assertEquals(0, user.getScanCount());
        assertEquals(100, UserController.getDailyLimit());

        // A second day passing ends the member day, and the level returns to 0.
        dayPasses();
        assertEquals(0, user.getVipLevel());
        assertFalse(user.canUseWatermark());
    }

    @Test
    public void aRewardAdThatFailsToLoadPaysNothing() {
        // The ad SDK is not started (no consent given here), so every load fails.
        TasksTest.clock(7);
        // At hour 7 the am slots are inside their window, so the click tries to load an ad.
        TaskActivity page = Robolectric.buildActivity(TaskActivity.class).setup().get();
        page.amTask1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TasksTest.shown("获取广告失败，请检查网络或稍后重试"));
        // The loading dialog is cleared after the failure, and the score stays at "0".
        assertNull(LoadingHelper.dialog);
        assertEquals("0", page.scoreText.getText().toString());

        UserController.getInstance().showQuotaExhausted(page);
        shadowOf(Looper.getMainLooper()).idle();
        // After the quota dialog's btn_selectOther click, no loading dialog remains and the counts
        // read 3 scans and 2 watermarks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectOther).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LoadingHelper.dialog);
        assertEquals(3, UserController.getInstance().getScanCount());
        assertEquals(2, UserController.getInstance().getWatermarkCount());
    }
}
