/*
 * Drives one reward-video ad for the task page and keeps a pending-reward flag between ad
 * callbacks and lifecycle events. The constructor registers with the page lifecycle and loads the
 * ad; onTaskAdFinished shows a loading indicator and sets the slot id, onAdLoaded hides it and
 * plays the video, and onRewardArrived records the slot in AdRewardStore and marks a reward
 * pending. The next lifecycle onResume shows a completion dialog once and clears the flag.
 */
package com.ms.scanner.ui.ad;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.ms.scanner.R;

import app.util.LoadingHelper;
import app.privacy.TipDialogs;
import app.ads.RewardAdFactory;
import app.ads.listener.RewardAdListener;
import app.ads.api.RewardAd;
import app.settings.AdRewardStore;
import com.kongzue.dialogx.interfaces.OnBindView;

/**
 * 广告的控制器，用于加载和展示激励视频
 */
public class TaskAdCtrl implements RewardAdListener, DefaultLifecycleObserver {
    public TaskActivity activity;
    public RewardAd rewardAd;
    /**
     * Set only by onRewardArrived and cleared by onTaskAdFinished or once the dialog is shown, so
     * each reward yields at most one dialog.
     */
    public boolean rewardPending = false;



    public TaskAdCtrl(TaskActivity activity, Lifecycle lifecycle) {
        this.activity = activity;
        // Registering here makes onResume(owner) fire when the page resumes; without it the
        // completion dialog would never appear.
        lifecycle.addObserver(this);
        rewardAd = RewardAdFactory.createRewardAd();
        rewardAd.loadAd(activity, this);
    }

    @Override
    public void onRewardError(String adUnit, int errorCode, String message) {
        // Any load or show error ends the loading state and shows a single network warning;
        // nothing is recorded in the store here.
        LoadingHelper.dismiss();
        TipDialogs.showWarning("获取广告失败，请检查网络或稍后重试");
    }



    @Override
    public void onAdLoaded(String adUnit) {
        LoadingHelper.dismiss();
        if (rewardAd != null) {
            rewardAd.showRewardVideoAd(activity);
        }
    }

    public boolean isAdWatched(String adUnit) {
        return AdRewardStore.getInstance().containsAd(adUnit);
    }

    public boolean isAdCompleted(String adUnit) {
        return AdRewardStore.getInstance().isAdSlotInTimeWindow(adUnit);
    }

    public void onTaskAdFinished(String adUnit) {
        // Clears any leftover pending reward so a new task starts with no dialog queued.
        rewardPending = false;
        if (activity != null && !activity.isFinishing()) {
            LoadingHelper.show(activity);
        }
        if (rewardAd != null) {
            rewardAd.setAdId(adUnit);
        }
    }


    /**
     * 观看广告时页面不在前台，获得奖励后在回到前台的onResume()中
     * 弹出任务完成的提示
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (rewardPending) {
            //弹出任务完成提示
            CustomDialog dialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.layout_taskfinish_dialog) {
                @Override
                public void onBind(CustomDialog customDialog, View root) {
                    root.findViewById(R.id.tv_taskfinish_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                }
            });
            dialog.setCancelable(true);
            dialog.setAutoUnsafePlacePadding(true);
            dialog.setMaskColor(activity.getResources().getColor(R.color.black30));

            rewardPending = false;
        }
    }

    //获得奖励后记录该广告位，待回到前台时提示
    @Override
    public void onRewardArrived(String adUnit, boolean completed, int amount, Bundle extras) {
        rewardPending = true;
        AdRewardStore.getInstance().recordReward(adUnit);
    }
}
