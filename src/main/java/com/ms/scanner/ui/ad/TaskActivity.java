/*
 * Shows the reward-ad task page: six task rows for morning, noon and afternoon slots, the user's
 * score, and entries to the VIP page and to score exchange. onCreate sets the layout, builds a
 * TaskAdCtrl bound to this activity's lifecycle, then initView finds the views, wires the clicks
 * and calls refreshState. Tapping a task row reaches onTaskClick, which maps the row id to a slot
 * key and hands it to the controller. Each onResume re-reads every slot's state through the
 * controller and restyles all six rows, while bus events refresh the score and exchange text or
 * close the page.
 */
package com.ms.scanner.ui.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ms.scanner.R;
import com.ms.scanner.ui.ActivityRouter;
import com.ms.scanner.widget.AdTaskView;
import com.ms.scanner.widget.MsActionBar;

import app.builder.Params;
import e.f.b.base.BaseActivity;
import e.f.b.login.UserController;
import app.privacy.TipDialogs;
import app.settings.AdRewardStore;
import app.score.dialog.ScoreExchangeDialog;

public class TaskActivity extends BaseActivity implements View.OnClickListener, AdTaskView.TaskClickListener {
    public TaskAdCtrl adCtrl;//广告控制器
    //标题的ActionBar
    public MsActionBar actionBar;
    //积分布局
    public TextView scoreText;
    public LinearLayout vipLayout;
    public TextView showAdText;
    /**
     * Launcher that does nothing for a null activity; it pairs the start with a
     * slide-in-from-right transition, which finish() mirrors with a slide-out-to-right.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, TaskActivity.class));

        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_empty);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the slide-out animation replaces the default close
        // transition.
        overridePendingTransition(R.anim.slide_empty, R.anim.slide_to_right);
    }

    //以下6个按钮分别是上午、中午、下午各2次展示的广告
    public AdTaskView amTask1;//上午任务1
    public AdTaskView amTask2;//上午任务2
    public AdTaskView noonTask1;//中午任务1
    public AdTaskView noonTask2;//中午任务2
    public AdTaskView pmTask1;//下午任务1
    public AdTaskView pmTask2;//下午任务2

    /**
     * 初始化view
     */
    public final void initView() {
        setStatusBarDark(true);
        actionBar = findViewById(R.id.mab_task_action);
        actionBar.bindPage(this);
        //设置标题以及Vip的颜色
        actionBar.setTitleMore("获取会员");
        actionBar.getMoreTvView().setTextColor(ContextCompat.getColor(this, R.color.vipTextColor));
        actionBar.setMoreTitleClickListener(v -> {
            ActivityRouter.toVipPage(TaskActivity.this);
        });
        //剩余积分
        scoreText = findViewById(R.id.tv_task_score);

        //去兑换天数的按钮
        showAdText = findViewById(R.id.tv_task_showad);
        showAdText.setOnClickListener(this);

        //广告任务按钮，每个view有三种显示状态：已完成、未开始、去观看
        amTask1 = findViewById(R.id.atv_task_am_1);
        amTask2 = findViewById(R.id.atv_task_am_2);
        noonTask1 = findViewById(R.id.atv_task_noon_1);
        noonTask2 = findViewById(R.id.atv_task_noon_2);
        pmTask1 = findViewById(R.id.atv_task_pm_1);
        pmTask2 = findViewById(R.id.atv_task_pm_2);
        // This activity is the listener for all six rows, so every row tap arrives at onTaskClick;
        // null views passed in are skipped.
        bindClickListeners(this,
                amTask1, amTask2, noonTask1, noonTask2, pmTask1, pmTask2);

        vipLayout = findViewById(R.id.ll_task_tovip);
        vipLayout.setOnClickListener(this);


        //已是会员时隐藏开通会员入口
        if (UserController.getInstance().getVipLevel() == 100) {
            vipLayout.setVisibility(View.GONE);
        }
        //更新页面
        refreshState();
    }

    //按钮点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_task_showad) {
            // When tomorrow's membership has already been exchanged, only a tip is shown;
            // otherwise the exchange dialog opens through the fragment manager.
            if (AdRewardStore.getInstance().isExchangedTomorrow()) {
                TipDialogs.showInfo("您已获得明日会员").show();
            } else {
                new ScoreExchangeDialog().show(getSupportFragmentManager(), "AlbumBottomDialogFragment");
            }
        } else if (id == R.id.ll_task_tovip) {
            //去开通Vip
            ActivityRouter.toVipPage(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        adCtrl = new TaskAdCtrl(this, getLifecycle());
        initView();
    }

    /**
     * events
     */
    @Override
    public void onMessageEvent(Params message) {
        super.onMessageEvent(message);

        // Either change event only refreshes the text; any other event finishes the page when the
        // VIP level is 100, and otherwise does nothing here.
        if ("event_rewardad_change".equals(message.getValue()) || "event_vip_change".equals(message.getValue())) {
            refreshState();
        } else if (UserController.getInstance().getVipLevel() == 100) {
            finish();
        }
    }


    //更新广告到时状态
    @Override
    public void onResume() {
        super.onResume();
        // Each row is restyled from two store lookups: isAdCompleted supplies the time-window flag
        // and isAdWatched supplies the claimed flag, in applyTaskState's parameter order.
        applyTaskState(amTask1, adCtrl.isAdCompleted("ad_am_1"), adCtrl.isAdWatched("ad_am_1"));
        applyTaskState(amTask2, adCtrl.isAdCompleted("ad_am_2"), adCtrl.isAdWatched("ad_am_2"));
        applyTaskState(noonTask1, adCtrl.isAdCompleted("ad_noon_1"), adCtrl.isAdWatched("ad_noon_1"));
        applyTaskState(noonTask2, adCtrl.isAdCompleted("ad_noon_2"), adCtrl.isAdWatched("ad_noon_2"));
        applyTaskState(pmTask1, adCtrl.isAdCompleted("ad_pm_1"), adCtrl.isAdWatched("ad_pm_1"));
        applyTaskState(pmTask2, adCtrl.isAdCompleted("ad_pm_2"), adCtrl.isAdWatched("ad_pm_2"));
    }

    /**
     * 更新兑换按钮的文字以及剩余积分的显示
     */
    public final void refreshState() {
        // The null checks let this run before initView has assigned the views.
        if (showAdText != null) {
            if (AdRewardStore.getInstance().isExchangedTomorrow()) {
                String endDate = AdRewardStore.getInstance().getVipExchangeDateText();
                // The date text is followed directly by the hour range, so a date text D is shown
                // as 已兑换，会员时间：D0-24时.
                showAdText.setText("已兑换，会员时间：" + endDate + "0-24时");
            } else {
                showAdText.setText("去兑换会员");
            }
        }
        if (scoreText != null) {
            // The score is the store's ad total, written as a decimal string.
            scoreText.setText(String.valueOf(AdRewardStore.getInstance().getAdTotal()));
        }
    }

    //绑定任务条目的点击事件
    public final void bindClickListeners(AdTaskView.TaskClickListener listener, AdTaskView... taskViews) {
        // Returns without effect for a null listener or for a null or empty array.
        if (listener == null || taskViews == null || taskViews.length <= 0) {
            return;
        }
        for (AdTaskView taskView : taskViews) {
            if (taskView != null) {
                taskView.setTaskClickListener(listener);
            }
        }
    }



    //列表条目点击事件，直接发送广告请求
    @Override
    public void onTaskClick(AdTaskView taskView) {
        if (taskView == null) {
            return;
        }
        int id = taskView.getId();
        // A view whose id matches none of the six rows keeps this empty default, and it is still
        // passed to the controller.
        String adUnit = "";
        if (id == R.id.atv_task_am_1) {
            adUnit = "ad_am_1";
        } else if (id == R.id.atv_task_am_2) {
            adUnit = "ad_am_2";
        } else if (id == R.id.atv_task_noon_1) {
            adUnit = "ad_noon_1";
        } else if (id == R.id.atv_task_noon_2) {
            adUnit = "ad_noon_2";
        } else if (id == R.id.atv_task_pm_1) {
            adUnit = "ad_pm_1";
        } else if (id == R.id.atv_task_pm_2) {
            adUnit = "ad_pm_2";
        }

        if (adCtrl != null) {
            // The controller shows the loading indicator and sets the ad id; the video itself is
            // shown from its onAdLoaded callback.
            adCtrl.onTaskAdFinished(adUnit);
        }
    }

    /**
     * 更新列表条目状态
     * @param taskView 条目
     * @param inTimeWindow 是否在时间段
     * @param claimed 是否已经消耗
     */
    public final void applyTaskState(AdTaskView taskView, boolean inTimeWindow, boolean claimed) {
        if (taskView == null) {
            return;
        }
        // Claimed is checked first, so a finished slot shows 已完成 and stays disabled whether or not
        // its time window is open.
        if (claimed) {
            taskView.setBackgroundStatus(2);
            taskView.setBtnText("已完成");
            taskView.setAdTaskEnable(false);
            taskView.setClickTips("任务已经完成");
            return;
        }
        if (!inTimeWindow) {
            taskView.setBackgroundStatus(0);
            taskView.setBtnText("未开始");
            // Out of the window the view is disabled, so a tap shows the tip and starts no ad.
            taskView.setAdTaskEnable(false);
            taskView.setClickTips("当前时间不再活动时间内");
            return;
        }
        // Only an unclaimed slot inside its window reaches here, so only then is the row enabled
        // with an empty tip and a tap can start the ad.
        taskView.setBackgroundStatus(1);
        taskView.setBtnText("去观看");
        taskView.setAdTaskEnable(true);
        taskView.setClickTips("");
    }
}
