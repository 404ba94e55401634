/*
 * Hosts the main screen: an album tab and a history tab shown as fragments in one container, a
 * camera button, and a selection bar for batch actions on history entries. Bottom-bar taps reach
 * click by view tag, and named messages reach onMessageEvent; both end in the same two show
 * methods. The camera path runs canTakePhoto, then the privacy dialog, then CameraCheckCallback's
 * permission check before routing. Selection mode belongs to the history fragment: this activity
 * forwards actions to it, leaves the mode on back, and animates the selection bar against the
 * camera button.
 */
package com.ms.scanner.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telsavan.medialib.album.entity.Photo;
import com.ms.scanner.R;
import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.ActivityRouter;
import com.ms.scanner.ui.ad.TaskActivity;
import com.ms.scanner.ui.setting.SettingActivity;

import app.dialog.Dialogs;
import app.dialog.InputDialogs;
import scanner.history.HistoryDBChecker;
import scanner.history.HistoryDBManager;
import app.settings.AlbumSettings;
import app.scanner.feature.ui.ServiceLocator;
import album.ui.AlbumFragment;
import app.ads2.HistoryListFragment;
import ui.mainbottom.MainBottomBar;
import ui.mainbottom.MainBottomListener;
import ui.mainbottom.MainFrameController;
import app.builder.Params;
import app.util.ImageHelper;
import app.util.ResourceRecycler;
import app.ui.base.BaseActivity;
import e.f.b.login.UserController;
import app.privacy.ActivityStack;
import app.privacy.PrivacyAgreement;
import app.album.AlbumItem;

public class MainFrameActivity extends BaseActivity implements MainBottomListener {
    public MainBottomBar tabSwitcher;
    public FloatingActionButton takePicButton;
    public View mainContainer;
    public AlbumFragment albumFragment;
    public HistoryListFragment historyFragment;
    public LinearLayout selectBottomBar;

    /******************************** 底部点击事件回调处理 ********************************/

    public void click(View v) {
        // Views without a tag are ignored. The tag string picks the action, and an unknown tag
        // matches no case and does nothing.
        if (v == null || v.getTag() == null) return;
        switch (v.getTag().toString()) {
            case "album":
                showAlbumFragment();
                break;
            case "history":
                showHistoryFragment();
                break;
            case "camera":
                toCameraPage(v);
                break;
            case "select_top": //置顶
                // Selection actions run only while the history fragment is in selection mode, so
                // taps on the bar after that mode has ended are ignored.
                if (historyFragment != null && historyFragment.isSelectionMode()) {
                    historyFragment.pinSelected();
                }
                break;
            case "select_share": //分享
                if (historyFragment != null && historyFragment.isSelectionMode()) {
                    historyFragment.previewSelected();
                }
                break;
            case "select_del": //删除
                if (historyFragment != null && historyFragment.isSelectionMode()) {
                    InputDialogs.showWatermarkSelectDialog("提示", "是否删除所选图片", R.drawable.ic_watermark, "", "删除", "取消",
                            (dialog, view) -> {
                                // Checked again inside the confirm callback, because selection
                                // mode may have ended while the dialog was open.
                                if (historyFragment != null && historyFragment.isSelectionMode()) {
                                    historyFragment.deleteSelectedEntries();
                                }
                                return false;
                            }, null);
                }
                break;
            case "select_quit": //退出
                exitSelectionMode();
                break;
        }
    }

    @Override
    public void showAlbumFragment() {
        // Each fragment is created once and then kept in its field, so later switches take the show
        // branch instead of creating a new one. The other tab's fragment, if it exists, is hidden
        // in the same transaction.
        tabSwitcher.selectTab(0);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (albumFragment == null) {
            albumFragment = new AlbumFragment();
            transaction.add(R.id.fl_main_content, albumFragment, "AlbumFragment");
        } else {
            transaction.show(albumFragment);
        }

        if (historyFragment != null) {
            transaction.hide(historyFragment);
        }

        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, such as when a message arrives while it is stopped. The cost is that the
        // change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void openSettings() {
        // The settings page starts from whichever activity is on top of ActivityStack, cast to
        // FragmentActivity, and not necessarily from this one.
        SettingActivity.start((FragmentActivity) ActivityStack.getInstance().getTopActivity());
    }

    public MainBottomBar getTabSwitcher() {
        return tabSwitcher;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity; it sends the user to the home screen and leaves this
        // task in the background. Back during selection mode is handled first in onKeyDown.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * 生命周期回调处理
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate and before any view is set up.
        ServiceLocator.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        ImageHelper.init();
        UserController.getInstance().refreshUserInfo(this, null);

        setContentView(R.layout.activity_mainframe);

        setTopView(findViewById(R.id.v_main_topview));

        mainContainer = findViewById(R.id.dl_main_continer);
        takePicButton = findViewById(R.id.fab_main_item_takePic);
        selectBottomBar = findViewById(R.id.ll_main_selectBottom);

        // Set before the start-page logic below, whose camera route reads getTopActivity from
        // ActivityStack.
        ActivityStack.getInstance().setCurrentActivity(this);
        tabSwitcher = new MainBottomBar(this, mainContainer);

        new MainFrameController(this);

        // Start page setting: 2 opens the history tab. Any other value opens the album tab, and 1
        // also goes straight into the camera flow on top of it, with a null view.
        if (AlbumSettings.getStartPage() == 2) showHistoryFragment();
        else showAlbumFragment();

        if (AlbumSettings.getStartPage() == 1) toCameraPage(null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume releases what ResourceRecycler holds and schedules a history database
        // check.
        ResourceRecycler.getInstance().releaseAll();

        HistoryDBChecker.scheduleCheck();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && exitSelectionMode()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(Params params) {
        super.onMessageEvent(params);
        // Messages with any other value are handled by the base class only.
        if ("event_show_album".equals(params.getValue())) {
            showAlbumFragment();
        } else if ("event_show_history".equals(params.getValue())) {
            showHistoryFragment();
        }
    }

    @Override
    public void toCameraPage(View v) {
        // When over the limit, canTakePhoto has already shown the VIP dialog, so nothing more
        // happens here.
        if (canTakePhoto()) {
            PrivacyAgreement.showPrivacyDialog((FragmentActivity) ActivityStack.getInstance().getTopActivity(), new CameraCheckCallback(this, v));
        }
    }

    /**
     * 历史数量达到上限时弹出提示，不允许继续拍照
     */
    @Override
    public boolean canTakePhoto() {
        // The count is the total in the history database. Example: with a daily limit of 20, 20
        // stored entries give 20 <= 20, which blocks the camera; 19 entries allow it.
        int count = HistoryDBManager.getInstance().getCount();
        if (UserController.getDailyLimit() <= count) {
            Dialogs.showVipDialog();
            return false;
        }
        return true;
    }

    @Override
    public void onAlbumDataChanged(AlbumItem albumItem) {
        // Ignored until the album fragment has been created.
        if (albumFragment != null) {
            albumFragment.showAlbum(albumItem.name, false);
        }
    }

    public void openTaskPage() {
        TaskActivity.start((FragmentActivity) ActivityStack.getInstance().getTopActivity());
    }

    @Override
    public void openCropPage(View view, Photo photo, int mode) {
        ActivityRouter.toCropPageFromAblum((FragmentActivity) ActivityStack.getInstance().getTopActivity(), view, photo, mode);
    }

    @Override
    public void openResultPage(String flowKey) {
        ActivityRouter.toResultPageWithFlowKey((FragmentActivity) ActivityStack.getInstance().getTopActivity(), flowKey);
    }

    @Override
    public void openHistoryItem(HistoryDBEntity entity) {
        ActivityRouter.showHistoryItem((FragmentActivity) ActivityStack.getInstance().getTopActivity(), entity);
    }

    /**
     * Mirror of showAlbumFragment for tab 1. It creates the history fragment once and otherwise
     * shows it, and it hides the album fragment in the same transaction.
     */
    public void showHistoryFragment() {
        tabSwitcher.selectTab(1);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (historyFragment == null) {
            historyFragment = new HistoryListFragment();
            transaction.add(R.id.fl_main_content, historyFragment, "HistoryListFragment");
        } else {
            transaction.show(historyFragment);
        }

        if (albumFragment != null) {
            transaction.hide(albumFragment);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * 退出编辑模式
     */
    public final boolean exitSelectionMode() {
        // Returns true only when the fragment was in selection mode and clearSelection was called.
        // onKeyDown relies on this to take the back key for leaving the mode.
        if (historyFragment != null && historyFragment.isSelectionMode()) {
            historyFragment.clearSelection();
            return true;
        }

        return false;
    }

    @Override
    public void animateSelectBar(boolean show, int duration) {
        if (show) {
            // Showing slides the bar to its resting position and fades the camera button out. The
            // button is set to GONE only when the fade ends, so it stays visible while fading.
            // setListener(null) drops any listener the bar's animator kept from earlier calls.
            selectBottomBar.animate().translationY(0).setDuration(duration).setListener(null);
            takePicButton.animate()
                    .alpha(0.0f)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            getTakePicButton(MainFrameActivity.this).setVisibility(View.GONE);
                        }
                    });
        } else {
            // Hiding moves the bar down by its own height. The camera button is made VISIBLE as
            // the fade-in starts, so that the fade can be seen.
            selectBottomBar.animate().translationY(selectBottomBar.getHeight()).setDuration(duration);
            takePicButton.animate()
                    .alpha(1.0f)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationEnd(animation);
                            getTakePicButton(MainFrameActivity.this).setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Static accessor that the animation listeners use to reach the given activity's button.
     */
    public static FloatingActionButton getTakePicButton(MainFrameActivity activity) {
        return activity.takePicButton;
    }
}
