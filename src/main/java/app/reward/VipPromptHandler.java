/*
 * Implements UserController's login handler as a VIP upsell. showConfirm opens a three-option
 * dialog, sending the first option to the VIP page and the third to showLogin, which loads a
 * reward video ad. PromptAdListener ties the ad lifecycle back to the caller. It hides the loading
 * indicator when the ad loads or fails and shows the video once it has loaded. When the ad closes,
 * it posts the reward flag to the caller's ResultCallback after a 100 ms delay on the application
 * handler.
 */
package app.reward;

import android.app.Activity;
import android.os.Bundle;

import com.ms.scanner.ui.ActivityRouter;

import app.ads.RewardAdFactory;
import app.ads.api.RewardAd;
import app.ads.listener.RewardAdListener;
import app.core.MainApplication;
import app.dialog.InputDialogs;
import e.f.b.login.UserController;
import app.util.LoadingHelper;

/**
 *  全局监听，VIP 提示弹窗
 */
public class VipPromptHandler implements UserController.LoginHandler {
    /**
     * VIP提示弹窗
     */
    @Override
    public void showConfirm(Activity activity, String title, String msg, UserController.ResultCallback callback) {

        InputDialogs.showSelectDialog(title, msg, (dialog, view, content, which) -> {
            // which is the index into the option array passed last: 0 opens the VIP page, 2 starts
            // the reward ad, and 1, the acknowledge option, matches no case and does nothing.
            switch (which) {
                // 开会员
                case 0: {
                    ActivityRouter.toVipPage(activity);
                } break;
                // 看广告
                case 2: {
                    showLogin(activity, callback);
                } break;
            }
        }, new String[]{"超低价开会员，享特权", "我知道啦", "看广告，扫描次数 +10，水印次数 +5", });
    }

    /**
     * 加载并展示激励视频广告
     *
     * @param activity
     * @param callback
     */
    @Override
    public void showLogin(Activity activity, UserController.ResultCallback callback) {
        // The loading indicator is shown after loadAd is called and is dismissed by the listener
        // in onAdLoaded or onRewardError.
        RewardAd rewardAd = RewardAdFactory.createRewardAd();
        PromptAdListener adListener = new PromptAdListener(rewardAd, activity, callback);
        rewardAd.loadAd(activity, adListener);
        rewardAd.setAdId("");
        LoadingHelper.show(activity);
    }

    /**
     * 广告监听
     */
    class PromptAdListener implements RewardAdListener {
        private RewardAd rewardAd;
        private Activity activity;
        private UserController.ResultCallback callback;

        public PromptAdListener(RewardAd rewardAd, Activity activity, UserController.ResultCallback callback) {
            this.rewardAd = rewardAd;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onAdLoaded(String platformName) {
            LoadingHelper.dismiss();
            rewardAd.showRewardVideoAd(activity);
        }

        @Override
        public void onRewardError(String platformName, int code, String errorMsg) {
            // A load error does not invoke the callback; the user only sees the indicator
            // disappear.
            LoadingHelper.dismiss();
        }

        @Override
        public void onRewardArrived(String platformName, boolean isReward, int type, Bundle extraInfo) {

        }

        @Override
        public void onAdClose(String platformName, boolean isReward) {
            // The isReward flag from the close event is what the callback later receives as
            // success; the 100 ms delay runs it as a separate handler message after onAdClose
            // returns.
            MainApplication.getHandler().postDelayed(new AdFailureNotifier(isReward), 100);
        }

        /**
         * 回调广告结果
         */
        class AdFailureNotifier implements Runnable {
            private final boolean success;

            public AdFailureNotifier(boolean success) {
                this.success = success;
            }

            @Override
            public void run() {
                // Null is tolerated here because showLogin passes the caller's callback through
                // unchecked.
                if (callback != null) {
                    callback.onResult(success, "广告获取失败，请稍后重试");
                }
            }
        }

    }
}
