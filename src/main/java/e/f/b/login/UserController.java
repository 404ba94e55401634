/*
 * Holds the signed-in user and the free daily quota for scans and watermarks, keeps both in
 * preferences through UpdatePrefs, and serves them from a lazily created singleton. The user is
 * read from stored JSON at construction, replaced by onLoginSuccess or refreshUserInfo and cleared
 * by logout, and each of these changes posts a Params event. getVipLevel returns 100 for an
 * unexpired VIP, 10 while the registered dialog state reports showing, and 0 otherwise; the
 * permission and consume methods use that level to decide whether quota applies. Ad and confirm
 * flows are delegated to a LoginHandler supplied by the host.
 */
package e.f.b.login;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.BodyRequest;
import com.hjq.http.request.HttpRequest;
import com.telsavan.mslib.http.api.AsyncUserinfoApi;
import com.telsavan.mslib.http.models.LoginNetEntity;
import com.telsavan.mslib.userinfolib.UserInfoEntity;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import app.core.LoadingLayouts;
import app.core.MainApplication;
import app.builder.Params;
import e.f.b.base.BaseActivity;
import app.privacy.ActivityStack;
import app.privacy.EventBusUtils;
import app.privacy.StringUtils;
import app.privacy.TipDialogs;
import app.privacy.ToastUtils;
import app.privacy.UpdatePrefs;
import app.util.WxApiHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UserController {

    public interface ResultCallback {
        void onResult(boolean success, String msg);
    }

    /**
     * When it is set and showing, getVipLevel returns 10, which lets canUseFeature and
     * canUseWatermark pass without any quota being spent.
     */
    public interface LoginDialogState {
        boolean isShowing();
    }

    /**
     * Written once under the class lock in getInstance; volatile so that other threads see a fully
     * built instance.
     */
    public static volatile UserController instance;

    public UserInfoEntity userInfo;

    public LoginDialogState loginDialog;
    public LoginHandler loginHandler;

    public UserController() {
        userInfo = loadUserInfo();

        long lastDate = UpdatePrefs.getLong2(MainApplication.getInstance(), "UserController_user_freeright_date_sp", 0);

        Calendar calendar = Calendar.getInstance();
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);

        // Only the day-of-year fields are compared. A stored time on day 45 with today being day
        // 46 resets the counts to 3 scans and 2 watermarks and stores the current time, while two
        // times on the same day leave the counts alone.
        calendar.setTimeInMillis(lastDate);
        int lastDay = calendar.get(Calendar.DAY_OF_YEAR);

        // 每天重置免费次数
        if (lastDay != nowDay) {
            setScanCount(3);
            setWatermarkCount(2);
            UpdatePrefs.putLong2(MainApplication.getInstance(), "UserController_user_freeright_date_sp", System.currentTimeMillis());
        }
    }

    /**
     * Any level above 0, including the 10 given while the dialog state shows, yields 100;
     * otherwise the limit is 10.
     */
    public static int getDailyLimit() {
        if (UserController.getInstance().getVipLevel() > 0) {
            return 100;
        }
        return 10;
    }

    public void setLoginDialog(LoginDialogState loginDialog) {
        this.loginDialog = loginDialog;
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two threads that both saw null from each building one.
     */
    public static UserController getInstance() {
        if (instance == null) {
            synchronized (UserController.class) {
                if (instance == null) {
                    instance = new UserController();
                }
            }
        }
        return instance;
    }

    public final void setScanCount(int f) {
        UpdatePrefs.putInt2(MainApplication.getInstance(), "UserController_user_freeright_scan_sp", f);
    }

    public final void setWatermarkCount(int f) {
        UpdatePrefs.putInt2(MainApplication.getInstance(), "UserController_user_freeright_watermark_sp", f);
    }

    /**
     * The defaults of 3 here and 2 in getWatermarkCount match the daily reset values when nothing
     * is stored.
     */
    public int getScanCount() {
        return UpdatePrefs.getInt2(MainApplication.getInstance(), "UserController_user_freeright_scan_sp", 3);
    }

    public int getWatermarkCount() {
        return UpdatePrefs.getInt2(MainApplication.getInstance(), "UserController_user_freeright_watermark_sp", 2);
    }

    /**
     * Adds 3 to each count, so 1 scan and 0 watermarks become 4 scans and 3 watermarks.
     */
    public void addFreeTimes() {
        setWatermarkCount(getWatermarkCount() + 3);
        setScanCount(getScanCount() + 3);
    }


    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    /**
     * Only level 0 spends quota; a VIP, or a user while the dialog state shows, keeps the count
     * unchanged.
     */
    public void consumeScanCount() {
        if (getVipLevel() == 0) {
            UpdatePrefs.putInt2(MainApplication.getInstance(), "UserController_user_freeright_scan_sp", getScanCount() - 1);
        }
    }

    public void consumeWatermarkCount() {
        if (getVipLevel() == 0) {
            UpdatePrefs.putInt2(MainApplication.getInstance(), "UserController_user_freeright_watermark_sp", getWatermarkCount() - 1);
        }
    }

    /**
     * Any failure while reading or parsing is caught and yields null, which isLoggedIn treats as
     * logged out.
     */
    public final UserInfoEntity loadUserInfo() {
        try {
            String userinfo_sp = UpdatePrefs.getString2(MainApplication.getInstance(), "UserController_userinfo_sp", "");
            Gson gson = new Gson();
            return gson.fromJson(userinfo_sp, UserInfoEntity.class);
        } catch (Throwable e) {
            return null;
        }
    }

    public final void saveUserInfo(UserInfoEntity info) {
        if (info == null) {
            UpdatePrefs.putString2(MainApplication.getInstance(), "UserController_userinfo_sp", "");
        } else {
            Gson gson = new Gson();
            String userinfo_sp = gson.toJson(info);
            UpdatePrefs.putString2(MainApplication.getInstance(), "UserController_userinfo_sp", userinfo_sp);
        }
    }

    /**
     * Requires a logged-in user; formats the expiry as year-month-day in the default time zone.
     */
    public String getVipExpireText() {
        Date vipDataTime = userInfo.getVipDataTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(vipDataTime);
    }

    public void openMemberCenter() {
        WxApiHelper.getInstance().login();
    }

    public void login() {
        showLoginDialog("");
    }

    /**
     * Clears both the in-memory and the stored user before posting the logout event, so
     * subscribers already see isLoggedIn as false.
     */
    public void logout() {
        userInfo = null;
        saveUserInfo(null);

        Params event = Params.create();
        event.setValue("UserController_event_user_logout");

        EventBusUtils.post(event);
    }

    public void showLogoutConfirm() {
        MessageDialog dialog = MessageDialog.show("提示", "确定要退出吗，退出后将不享受登录状态下的权益", "取消", "确定退出").setCustomView(new OnBindView<MessageDialog>(LoadingLayouts.layout_user_login) {

            @Override
            public void onBind(MessageDialog builder, View v) {

            }
        });

        // Only the handler given to setCancelButton logs out and shows the success tip; the one
        // given to setOkButton does nothing else.
        dialog.setOkButton((dialogInterface, tag) -> {
            return false;
        });
        dialog.setCancelButton((dialogInterface,tag) -> {
            logout();
            TipDialogs.showInfo("退出成功");
            return false;
        });
    }

    /**
     * For example, a user whose VIP expiry lies after now gets 100, a logged-out user while the
     * registered dialog state reports showing gets 10, and anyone else gets 0.
     */
    public int getVipLevel() {
        if (isLoggedIn()) {
            if (userInfo.getVipDataTime().getTime() > System.currentTimeMillis()) {
                return 100;
            }
        }
        if (null != loginDialog && loginDialog.isShowing()) {
            return 10;
        }
        return 0;
    }

    public void setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    /**
     * Level 0 needs at least one scan left, while levels 10 and 100 always pass; for example,
     * level 0 with a scan count of 0 returns false. canUseWatermark applies the same rule to the
     * watermark count.
     */
    public boolean canUseFeature() {
        if (getVipLevel() == 0) {
            if (getScanCount() > 0) {
                return true;
            }
            return false;
        }
        if (getVipLevel() == 10 || getVipLevel() == 100) {
            return true;
        }
        return false;
    }

    public boolean canUseWatermark() {
        if (getVipLevel() == 0) {
            if (getWatermarkCount() > 0) {
                return true;
            }
            return false;
        }
        if (getVipLevel() == 10 || getVipLevel() == 100) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing, and never calls back, when no LoginHandler is set. Each callback from the
     * handler adds 5 watermark uses and 10 scan uses before forwarding the result, whatever its
     * success flag.
     */
    public void showConfirmAd(Activity activity, String title, String msg, ResultCallback callback) {
        if (loginHandler != null) {
            loginHandler.showConfirm(activity, title, msg, (success, msg1) -> {
                setWatermarkCount(getWatermarkCount() + 5);
                setScanCount(getScanCount() + 10);
                if (null != callback) {
                    callback.onResult(success, msg1);
                }
            });

        }
    }

    /**
     * The success text matches the 10 scans and 5 watermarks added in showConfirmAd; on failure
     * the handler's message is shown instead.
     */
    public void showQuotaExhausted(Activity activity) {
        showConfirmAd(activity, "提示", "十分抱歉，今天您的免费次数已经耗尽。\n如果您能完成广告任务，作为感谢我们将赠送您更多免费次数，\n或者开通会员享受便捷功能。", new ResultCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (success) {
                    TipDialogs.showInfo("哈喽！感谢您能有耐心完成广告任务。\n作为答谢，我们献上我们微薄的奖励：扫描次数 +10，水印次数 +5").show();
                } else {
                    TipDialogs.showTip(message).show();
                }
            }
        });
    }

    /**
     * Also needs a LoginHandler; every callback from showLogin adds 3 to both counts through
     * addFreeTimes before the result is forwarded.
     */
    public void showAdTrial(Activity activity, ResultCallback callback) {
        if (loginHandler != null) {
            loginHandler.showLogin(activity, (success, msg) -> {
                addFreeTimes();
                if (null != callback) {
                    callback.onResult(success, msg);
                }
            });
        }
    }

    /**
     * Null is ignored. The user is stored on the singleton instance, then saved and announced with
     * a login event.
     */
    public void onLoginSuccess(UserInfoEntity userInfoEntity) {
        if (userInfoEntity != null) {
            UserController ins = UserController.getInstance();
            ins.userInfo = userInfoEntity;
            saveUserInfo(userInfoEntity);

            Params event = Params.create();
            event.setValue("UserController_event_user_login");

            EventBusUtils.post(event);
        }
    }

    /**
     * Only shown when the top activity is a FragmentActivity, whose fragment manager hosts the dialog. QQ
     * and phone only show a toast and leave the dialog open.
     */
    public void showLoginDialog(String title) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            LoginDialog dialog = new LoginDialog();
            dialog.setTitle(title);
            dialog.setLoginTypeListener((shownDialog, loginType) -> {
                if ("weixin".equals(loginType)) {
                    openMemberCenter();
                    // Dismissing with state loss lets this run even after the activity has saved
                    // its state.
                    shownDialog.dismissAllowingStateLoss();
                } else if ("qq".equals(loginType)) {
                    ToastUtils.showToast(activity, "暂不支持");
                } else if ("phone".equals(loginType)) {
                    ToastUtils.showToast(activity, "暂不支持");
                }
            });

            dialog.show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), "toLoginWithDialog");
        }
    }

    /**
     * Supplied by the host through setLoginHandler: showLogin drives showAdTrial and showConfirm
     * drives showConfirmAd, and each must call its ResultCallback for the reward to be granted.
     */
    public interface LoginHandler {
        void showLogin(Activity activity, ResultCallback callback);

        void showConfirm(Activity activity, String title, String summary, ResultCallback callback);
    }

    /**
     * Returns at once without calling back when logged out. The activity must be a BaseActivity,
     * because it is cast to one for the request.
     */
    public void refreshUserInfo(Activity activity, final OnHttpListener callback) {
        if (!isLoggedIn()) {
            return;
        }

        HttpRequest it = EasyHttp.post((BaseActivity) activity);
        it.api(new AsyncUserinfoApi());

        ((BodyRequest) it).request(new OnHttpListener<String>() {

            @Override
            public void onSucceed(String response) {
                try {
                    Gson gson = new Gson();
                    LoginNetEntity ent = gson.fromJson(response, LoginNetEntity.class);
                    if (ent != null) {
                        // Code -1001 logs the user out and shows the server message or a fallback
                        // warning; code 0 with data stores the new user and records the refresh
                        // time; other codes change nothing.
                        if (ent.getCode() == -1001) {
                            logout();
                            String msg = ent.getMessage();
                            if (StringUtils.isBlank(msg)) {
                                msg = "用户信息已失效，请重新登录";
                            }
                            TipDialogs.showWarning(msg);
                        } else if (ent.getCode() == 0) {
                            UserInfoEntity userInfo = ent.getData();

                            if (userInfo != null) {
                                UserController.getInstance().onLoginSuccess(userInfo);

                                UpdatePrefs.putLong2(activity, "UserController_userinfo_async_sp", System.currentTimeMillis());
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Runs after every successful response, even one that failed to parse, and passes
                // the current user, which is null after a -1001 logout.
                if (null != callback) {
                    callback.onSucceed(UserController.getInstance().getUserInfo());
                }

                // This login event is posted after every successful response, including after a
                // logout, and in addition to the one that onLoginSuccess posts for code 0.
                Params event = Params.create();
                event.setValue("UserController_event_user_login");

                EventBusUtils.post(event);
            }

            @Override
            public void onFail(Exception e) {
                if (null != callback) {
                    callback.onFail(e);
                }
            }
        });
    }
}
