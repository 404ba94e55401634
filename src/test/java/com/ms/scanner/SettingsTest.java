/*
 * Exercises the settings screen from app start, with a temporary media folder that holds three
 * generated JPEG pictures. settings() writes the pictures, starts the app with storage allowed,
 * waits until the album model knows the Download folder and taps the settings label; the tests
 * then read the screen through helpers. logIn hands a built UserInfoEntity to UserController, back
 * imitates a device's back key, and texts collects the visible text of the screen and of every
 * dialog into one string for contains() checks. Tests cover the header and rewards, the menu's
 * pages and login-gated items, the feedback form, hidden albums and the start page stored in
 * AlbumSettings, and the web page. tearDown clears "media.dir" and calls Fresh.reset.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ms.scanner.ui.main.MainFrameActivity;
import com.ms.scanner.ui.setting.SettingActivity;
import com.ms.scanner.ui.setting.sub.AlbumSettingActivity;
import com.ms.scanner.ui.setting.sub.HidefloderActivity;
import com.ms.scanner.ui.setting.sub.StartpageActivity;
import com.ms.scanner.ui.setting.sub.SuggestActivity;
import com.ms.scanner.ui.vip.VipActivity;
import com.ms.scanner.ui.web.WebActivity;
import com.telsavan.mslib.userinfolib.UserInfoEntity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import album.model.AlbumModel;
import app.settings.AlbumSettings;
import e.f.b.login.UserController;

/** Settings (issue 11): the page, its menu and the pages it opens, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    /**
     * JUnit creates a new folder before each test and deletes it afterwards; its root is what the
     * app is started with.
     */
    @Rule
    public TemporaryFolder media = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("media.dir");
        Fresh.reset();
    }

    /** Starts the app with two Camera pictures and one Download picture, allows storage when asked, opens settings. */
    private StartHost settings() throws Exception {
        // Two pictures in Camera and one in Download give the labels "Camera(2)" and "Download(1)"
        // and the 3 photos in all that the tests count on.
        picture("Camera", "c1");
        picture("Camera", "c2");
        picture("Download", "d1");
        StartHost host = StartHost.startWithStorage(media.getRoot());
        // Settles up to 20 times until the Download album appears; if it never does, the steps go
        // on anyway and the later checks fail.
        for (int i = 0; i < 20 && AlbumModel.getInstance().getAlbums().getItem("Download") == null; i++) {
            host.settle();
        }
        host.tap("设置");
        return host;
    }

    private void picture(String folder, String name) throws Exception {
        File dir = new File(media.getRoot(), folder);
        // The mkdirs result is not checked; a folder that already exists, as for the second Camera
        // picture, is simply reused.
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // ORing in 0xFF000000 sets the alpha byte to 255, so the hash of the name always gives an
        // opaque background that differs between names.
        canvas.drawColor(name.hashCode() | 0xFF000000);
        Paint paint = new Paint();
        paint.setTextSize(120);
        paint.setColor(Color.WHITE);
        canvas.drawText(name, 100, 400, paint);
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Logs in as the account's sign-in does; a VIP date of null means no membership. */
    private static void logIn(String vipDate) {
        UserInfoEntity user = new UserInfoEntity();
        // Fixed name and id that the header checks look for; the id is also the label that copies
        // it.
        user.setName("青蛙用户");
        user.setUserId("U1001");
        user.setAvatar("");
        user.setVipDate(vipDate);
        UserController.getInstance().onLoginSuccess(user);
    }

    /**
     * Back as a device runs it: a dialog of the page takes it, else the page's own onBackPressed, else the
     * framework's, which finishes a page that is not its task's root (Robolectric's finishes it without
     * calling the page's finish()).
     */
    private static void back(StartHost host) throws Exception {
        // Only a showing dialog whose context unwraps to the top screen takes the back press, and
        // only the first such dialog; dialogs of screens further down are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && owner(dialog.getContext()) == host.top()) {
                dialog.onBackPressed();
                host.settle();
                return;
            }
        }
        try {
            // getDeclaredMethod finds only methods declared on the page's own class, so an
            // onBackPressed inherited from a superclass counts as missing and the page is finished
            // directly.
            host.top().getClass().getDeclaredMethod("onBackPressed");
            host.top().onBackPressed();
        } catch (NoSuchMethodException e) {
            host.top().finish();
        }
        host.settle();
    }

    private static Context owner(Context context) {
        // Unwraps ContextWrapper layers, such as a dialog's themed wrapper, down to an Activity or
        // a plain context; the Activity check comes first because an Activity is itself a
        // ContextWrapper.
        return context instanceof ContextWrapper && !(context instanceof Activity) ? owner(((ContextWrapper) context).getBaseContext()) : context;
    }

    /** The texts of the screen and of every dialog and tip shown so far. */
    private static String texts(StartHost host) {
        List<String> out = new ArrayList<>();
        // Screen texts come first, then those of every dialog in the order shown, including
        // dismissed ones.
        texts(host.top().getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts(dialog.getWindow().getDecorView(), out);
        }
        // The list's toString wraps the texts in brackets separated by ", ", so a search ending in
        // "]" can only match the last text collected.
        return out.toString();
    }

    private static void texts(View view, List<String> out) {
        // Only the text view's own visibility is checked, not its parents', so a visible child
        // inside a hidden group is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof check is repeated in the loop condition, so a view that is not a group is
        // never cast and gets no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** What the pull gesture calls when the finger lets go past the trigger distance. */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener field by reflection, so this depends on
        // that field's name in the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(layout);
    }

    private static int allPhotos() {
        return AlbumModel.getInstance().getAlbums().getItem("所有照片").photos.size();
    }

    @Test
    public void headerShowsTheLoggedOutUserThenTheLoggedInMember() throws Exception {
        StartHost host = settings();
        String page = texts(host);
        // Logged out, the header shows the login prompt, non-member status, 3 scans and 2
        // watermarks left, and the version.
        assertTrue(page, page.contains("点击登录") && page.contains("非会员") && page.contains("图片扫描\n3次")
                && page.contains("添加水印\n2次") && page.contains("关于：v1.0.0"));

        logIn(null);
        host.settle();
        page = texts(host);
        assertTrue(page, page.contains("青蛙用户") && page.contains("非会员") && page.contains("图片扫描\n3次"));
        // Tapping the shown user id copies it to the clipboard.
        host.tap("U1001");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("U1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With a VIP date, the title shows only its date part, the free-reward block is gone, and
        // the renew label opens the VIP page.
        logIn("2099-01-02T03:04:05.000Z");
        host.settle();
        SettingActivity settings = (SettingActivity) host.top();
        assertEquals("尊贵会员", settings.vipText.getText().toString());
        assertEquals("到期时间：2099-01-02", settings.vipTitleText.getText().toString());
        assertEquals(View.GONE, settings.freeLayout.getVisibility());

        host.tap("低价续费");
        assertTrue(host.top() instanceof VipActivity);
    }

    @Test
    public void eachRewardTextSaysWhatItsAdGrants() throws Exception {
        StartHost host = settings();
        // The ad reward adds 3 to both counts: scans 3 to 6, watermarks 2 to 5.
        host.top().findViewById(R.id.cv_header_free_adadd).performClick();
        host.settle();
        host.tap("关闭");
        assertEquals(6, UserController.getInstance().getScanCount());
        assertEquals(5, UserController.getInstance().getWatermarkCount());
        assertTrue(texts(host).contains("扫描次数 +3，水印次数 +3]"));
        assertTrue(texts(host).contains("图片扫描\n6次"));

        host.top().findViewById(R.id.cv_header_free_scan).performClick();
        host.settle();
        assertTrue(texts(host).contains("今天剩余扫描次数：6"));
        // The free-scan dialog shows the 6 left; its other button's reward adds 10 scans and 5
        // watermarks: 6 to 16 and 5 to 10.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectOther).performClick();
        host.settle();
        host.tap("关闭");
        assertEquals(16, UserController.getInstance().getScanCount());
        assertEquals(10, UserController.getInstance().getWatermarkCount());
        assertTrue(texts(host).contains("扫描次数 +10，水印次数 +5]"));
    }

    @Test
    public void menuItemsOpenTheirPagesAndDialogs() throws Exception {
        StartHost host = settings();
        host.tap("显示隐藏文件夹");
        assertTrue(host.top() instanceof HidefloderActivity);
        // Each sub page is left with back before the next menu item is tapped from settings.
        back(host);
        host.tap("相册设置");
        assertTrue(host.top() instanceof AlbumSettingActivity);
        back(host);
        host.tap("启动页");
        assertTrue(host.top() instanceof StartpageActivity);
        back(host);

        host.tap("联系开发者");
        // The contact dialog copies a mail address to the clipboard, and the agreement item opens
        // a web page whose "url" extra is checked.
        host.tap("复制邮箱地址");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("developer@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        host.tap("用户协议");
        assertEquals("https://api.app-host.example/useragreement.html", host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void feedbackAndAccountDeletionNeedALogin() throws Exception {
        StartHost host = settings();
        for (String item : new String[]{"意见建议", "注销账号"}) {
            // While logged out, both items keep settings on top and show a login dialog, which
            // back closes through the dialog branch of back().
            host.tap(item);
            assertTrue(host.top() instanceof SettingActivity);
            Dialog login = ShadowDialog.getLatestDialog();
            assertTrue(login.isShowing());
            List<String> shown = new ArrayList<>();
            texts(login.getWindow().getDecorView(), shown);
            assertTrue(shown.toString(), shown.contains("请先登录") && shown.contains("微信登录"));
            back(host);
            assertFalse(login.isShowing());
        }
        logIn(null);
        host.settle();
        // Once logged in, account deletion shows the account address, and feedback opens the form.
        host.tap("注销账号");
        assertTrue(texts(host).contains("account@mail.example"));
        back(host);
        host.tap("意见建议");
        assertTrue(host.top() instanceof SuggestActivity);
    }

    @Test
    public void feedbackFormNeedsContentThenSubmitsAndOffersMail() throws Exception {
        StartHost host = settings();
        logIn(null);
        host.settle();
        host.tap("意见建议");
        // An empty form refuses to submit, shows the empty-content message and stays open.
        host.tap("提交");
        assertTrue(texts(host).contains("内容不能为空"));
        assertTrue(host.top() instanceof SuggestActivity);

        // A mail app with a matching SENDTO mailto filter is registered, so the app's lookup finds
        // a handler; the chooser must wrap a compose intent that names that component.
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mail, mailto);
        SuggestActivity form = (SuggestActivity) host.top();
        form.findViewById(R.id.tv_suggest_sendemail).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent compose = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mail, compose.getComponent());
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("mailto:feedback@mail.example", compose.getDataString());
        assertEquals("您的建议", compose.getStringExtra(Intent.EXTRA_SUBJECT));

        // With content filled in, submitting shows success and returns to settings.
        form.contentInput.setText("扫描很好用");
        host.tap("提交");
        assertTrue(texts(host).contains("提交成功"));
        assertTrue(host.top() instanceof SettingActivity);
    }

    @Test
    public void hiddenFolderLeavesAllPhotosAfterBack() throws Exception {
        StartHost host = settings();
        assertEquals(3, allPhotos());
        host.tap("显示隐藏文件夹");
        // Hiding Download drops all photos from 3 to 2, while the Download album itself still
        // holds its 1.
        host.tap("Download(1)");
        back(host);
        assertEquals(Arrays.asList("Download"), AlbumSettings.getHideAlbums());
        assertEquals(2, allPhotos());
        assertEquals(1, AlbumModel.getInstance().getAlbums().getItem("Download").photos.size());
    }

    @Test
    public void theActionBarBackSavesTooAndAHiddenFirstAlbumFallsBackToAllPhotos() throws Exception {
        StartHost host = settings();
        host.tap("启动页");
        host.tap("Download(1)");
        assertEquals("Download", AlbumSettings.getFirstAlbum());
        // The action bar's back label saves as well: the first album is already set to Download
        // before it is tapped.
        host.tap("返回");

        host.tap("显示隐藏文件夹");
        host.tap("Download(1)");
        ((HidefloderActivity) host.top()).switchButton.performClick();
        host.tap("返回");
        assertEquals(Arrays.asList("Download"), AlbumSettings.getHideAlbums());
        assertEquals("hide_mode_hide_all", AlbumSettings.getHideAlbumMode());
        assertEquals("所有照片", AlbumSettings.getFirstAlbum());
        assertEquals(2, allPhotos());
    }

    @Test
    public void historyAsStartPageTurnsTheBarAndOpensTheNextStartOnHistory() throws Exception {
        StartHost host = settings();
        host.tap("启动页");
        host.tap("历史记录");
        host.tap("Camera(2)");
        // Choosing history with the Camera album stores start page 2 and Camera as the first
        // album.
        assertEquals(2, AlbumSettings.getStartPage());
        assertEquals("Camera", AlbumSettings.getFirstAlbum());
        back(host);
        back(host);
        MainFrameActivity main = (MainFrameActivity) host.top();
        // The main screen's bottom bar is laid out in reverse order, and a second launch on a new
        // host opens on the history tab.
        assertEquals(com.google.android.flexbox.FlexDirection.ROW_REVERSE, main.getTabSwitcher().mainBottomLayout.getFlexDirection());

        StartHost again = new StartHost();
        again.launch();
        MainFrameActivity next = (MainFrameActivity) again.top();
        assertTrue(next.historyFragment.isVisible());
    }

    @Test
    public void albumSettingsReachTheAlbumTab() throws Exception {
        StartHost host = settings();
        host.tap("相册设置");
        ((AlbumSettingActivity) host.top()).imgNameSwitch.performClick();
        ((AlbumSettingActivity) host.top()).usuallySwitch.performClick();
        host.settle();
        back(host);
        back(host);
        String tab = texts(host);
        assertTrue(tab, tab.contains("c1.jpg") && tab.contains("Camera"));
    }

    @Test
    public void webPageLoadsRefreshesAndGoesBackThroughItsHistory() throws Exception {
        StartHost host = settings();
        host.tap("隐私协议");
        WebActivity web = (WebActivity) host.top();
        ShadowWebView page = shadowOf(web.webView);
        assertEquals("https://api.app-host.example/privacypolicy.html", page.getLastLoadedUrl());
        // Progress 40 shows the bar, and progress 100 hides it; the received title becomes the
        // action bar's title.
        page.getWebChromeClient().onProgressChanged(web.webView, 40);
        assertEquals(View.VISIBLE, web.progressBar.getVisibility());
        page.getWebChromeClient().onReceivedTitle(web.webView, "隐私政策");
        page.getWebChromeClient().onProgressChanged(web.webView, 100);
        assertEquals(View.GONE, web.progressBar.getVisibility());
        assertEquals("隐私政策", web.actionBar.titleView.getText().toString());

        // Set to refreshing first, so the check after onRefresh shows that the page stops the
        // spinner and reloads exactly once.
        web.refreshLayout.setRefreshing(true);
        refreshListener(web.refreshLayout).onRefresh();
        assertFalse(web.refreshLayout.isRefreshing());
        assertEquals(1, page.getReloadInvocations());

        // With two history entries, the first back goes back inside the web view and keeps the
        // page; the second leaves to settings.
        page.pushEntryToHistory("https://api.app-host.example/privacypolicy.html");
        page.pushEntryToHistory("https://api.app-host.example/useragreement.html");
        back(host);
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(host.top() instanceof WebActivity);
        back(host);
        assertTrue(host.top() instanceof SettingActivity);
    }
}
