/*
 * Walks the settings, VIP and logout screens through StartHost, tapping buttons by their visible
 * text, while ApiServer answers the app's requests and WXAPIFactory gives the WeChat answers.
 * Login works through WeChat only; phone login just raises a toast. restart() clears the
 * UserController singleton and launches again, so what a test checks after it must come back from
 * what the app stored. Failure and payment paths are reached by stopping ApiServer or by marking
 * the next order and WeChat payment as paid before the pay tap.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.ViewGroup;

import com.ms.scanner.ui.setting.SettingActivity;
import com.ms.scanner.ui.splash.SplashActivity;
import com.ms.scanner.ui.vip.VipActivity;
import com.ms.scanner.ui.web.WebActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import app.privacy.UpdatePrefs;
import e.f.b.login.UserController;
import example.service.api.ApiServer;

/** Account and membership from the start, against the backend stand-in that the start runs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, even a failing one, so state a test leaves behind is reset before
        // the next one starts.
        Fresh.reset();
    }

    /**
     * Every test begins here: launch, accept the consent dialog, open settings; the host's top
     * screen is then SettingActivity.
     */
    private static StartHost settings() {
        StartHost host = new StartHost();
        host.launch();
        host.tap("同意");
        host.tap("设置");
        return host;
    }

    private static StartHost restart() {
        // Clearing the singleton makes the next getInstance build a new controller, which is how a
        // fresh process start is imitated inside one test.
        UserController.instance = null;
        StartHost host = new StartHost();
        host.launch();
        return host;
    }

    @Test
    public void weChatLoginShowsTheUserAndARestartKeepsAndRefreshesIt() {
        StartHost host = settings();
        host.tap("点击登录");
        host.tap("手机号登录");
        // Phone login only shows a toast, and the dialog still offers WeChat, so the next tap can
        // pick it.
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
        host.tap("微信登录");
        SettingActivity page = (SettingActivity) host.top();
        String id = UserController.getInstance().getUserInfo().getUserId();
        // The settings page shows the logged-in user's id and name as soon as the WeChat login
        // returns.
        assertEquals(id, page.idText.getText().toString());
        assertEquals(UserController.getInstance().getUserInfo().getName(), page.usernameText.getText().toString());

        restart();
        assertEquals(id, UserController.getInstance().getUserInfo().getUserId());
        // The stored refresh time is above 0 after the restart, showing that the restored user was
        // also refreshed from the server, not just read back.
        assertTrue(UpdatePrefs.getLong2(RuntimeEnvironment.getApplication(), "UserController_userinfo_async_sp", 0) > 0);
    }

    @Test
    public void vipPageListsThePlansAndWeChatPayNeedsALoginAndAnswersUnpaid() {
        StartHost host = settings();
        host.tap("低价开通");
        VipActivity vip = (VipActivity) host.top();
        // Three plans are listed with the yearly one selected first; tapping the monthly plan
        // moves the selection.
        assertEquals(3, vip.adapter.getItemCount());
        assertEquals("year", vip.selectedItem.type);
        host.tap("月度会员");
        assertEquals("month", vip.selectedItem.type);
        host.tap("支付宝支付");
        // Alipay only opens a dialog naming itself; WeChat pay without a login first asks for one,
        // and after logging in the pay attempt leaves the VIP page on top with level 0 and no
        // success text, because the next order is not paid.
        assertTrue(TasksTest.shown("支付宝支付"));
        host.tap("微信支付");
        assertTrue(TasksTest.shown("为了保障您的权益，请先登录！"));
        host.tap("微信登录");
        host.tap("微信支付");
        assertSame(vip, host.top());
        assertEquals(0, UserController.getInstance().getVipLevel());
        assertFalse(TasksTest.shown("支付成功"));

        host.tap("会员服务协议");
        assertTrue(Uri.decode(((WebActivity) host.top()).url).endsWith("/会员服务协议.html"));
    }

    @Test
    public void aPaymentMadeByTheTestGivesLevel100AfterTheRefresh() {
        StartHost host = settings();
        host.tap("点击登录");
        host.tap("微信登录");
        host.tap("低价开通");
        // Both switches affect only the next order: the server marks it paid and the WeChat answer
        // reports payment, which together lead to the congratulation dialog and level 100 once the
        // user is refreshed.
        ApiServer.payNextOrder();
        WXAPIFactory.answerNextPayPaid();
        host.tap("微信支付");
        assertTrue(TasksTest.shown("恭喜！您已成为尊贵的会员！"));
        assertEquals(100, UserController.getInstance().getVipLevel());
        assertEquals(100, UserController.getDailyLimit());

        // After the restart the member is restored at start, and the splash container stays
        // without child views.
        SplashActivity splash = (SplashActivity) restart().screens.get(0).get();
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.ll_splash_container)).getChildCount());
    }

    @Test
    public void logoutAsksThenClearsTheUser() {
        StartHost host = settings();
        host.tap("点击登录");
        host.tap("微信登录");
        host.tap("退出登录");
        // Logout asks for confirmation first; only the confirm button clears the user and puts the
        // login prompt back in the name field, and the logged-out state lasts through a restart.
        assertTrue(TasksTest.shown("确定要退出吗，退出后将不享受登录状态下的权益"));
        host.tap("确定退出");
        assertFalse(UserController.getInstance().isLoggedIn());
        assertEquals("点击登录", ((SettingActivity) host.top()).usernameText.getText().toString());
        assertTrue(TasksTest.shown("退出成功"));
        restart();
        assertFalse(UserController.getInstance().isLoggedIn());
    }

    @Test
    public void withTheServerStoppedLoginShowsTheNetworkError() {
        StartHost host = settings();
        // With the server stopped before login, the refused connection reaches the user as the
        // interrupted-request toast (the CancelException mapping), and no user is stored.
        ApiServer.stop();
        host.tap("点击登录");
        host.tap("微信登录");
        assertEquals("请求被中断，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(UserController.getInstance().isLoggedIn());
    }

    @Test
    public void aUserTheServerNoLongerKnowsIsLoggedOutWithAWarning() {
        StartHost host = settings();
        host.tap("点击登录");
        host.tap("微信登录");
        // Stopping the server after login makes the refresh at the next start fail; the stored
        // user is then dropped and the expired-info warning shown.
        ApiServer.stop();
        restart();
        assertFalse(UserController.getInstance().isLoggedIn());
        assertTrue(TasksTest.shown("用户信息已失效，请重新登录"));
    }
}
