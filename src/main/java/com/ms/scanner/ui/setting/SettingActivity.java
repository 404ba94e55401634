/*
 * A settings screen that shows the user's profile, membership state and remaining free daily
 * quotas in a navigation drawer header, and sends menu taps to sub-pages, dialogs and policy
 * pages. onCreate inflates the layout and binds every header view in initViews, then fills those
 * views through refreshVipState. refreshVipState runs again whenever a login, logout or membership
 * event arrives or an ad task succeeds. Ad tasks go through UserController with this activity as
 * the callback. Each path that starts one first stores in rewardText what it grants, and onResult
 * reads that value back to thank the user.
 */
package com.ms.scanner.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.navigation.NavigationView;
import com.telsavan.mslib.userinfolib.UserInfoEntity;
import com.ms.scanner.R;
import com.ms.scanner.ui.ActivityRouter;
import com.ms.scanner.ui.setting.sub.AlbumSettingActivity;
import com.ms.scanner.ui.setting.sub.SuggestActivity;
import com.ms.scanner.ui.setting.sub.HidefloderActivity;
import com.ms.scanner.ui.setting.sub.StartpageActivity;
import com.ms.scanner.widget.MsActionBar;

import e.f.b.base.BaseActivity;
import e.f.b.login.UserController;
import app.builder.Params;
import app.privacy.StringUtils;
import app.privacy.DeviceInfo;
import app.privacy.ClipboardUtils;
import app.privacy.TipDialogs;
import app.privacy.PrivacyAgreement;
import app.dialog.Dialogs;
import app.dialog.InputDialogs;

/**
 * Acts as its own click listener for the header views and as UserController's result callback, so
 * every ad task started from this screen reports back to onResult.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, UserController.ResultCallback {

    /**
     * Opens the screen from the given activity with a slide-in from the left, and finish plays the
     * matching slide-out. A null activity is ignored, so callers need no check of their own.
     */
    public static void start(final Activity activity) {
        if (null == activity) return;

        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_empty);
    }

    public MsActionBar actionBar;

    public NavigationView navigationView;
    public View headerView;

    public LinearLayout userInfoLayout;
    public SimpleDraweeView avatarView;
    public TextView usernameText;
    public ImageView vipIcon;
    public TextView vipText;
    public LinearLayout quitLayout;
    public TextView idText;
    public TextView quitText;

    public ConstraintLayout freeLayout;
    public TextView freeTitleText;
    public CardView freeScanCard;
    public CardView freeWatermarkCard;
    public TextView freeScanText;
    public TextView freeWatermarkText;
    public TextView freeAdText;

    public LinearLayout toVipLayout;
    public TextView vipTitleText;
    public TextView vipDescText;
    public TextView vipButtonText;
    // What the ad last started from this page grants, for the thanks in onResult.
    public String rewardText;
    @Override
    public void finish() {
        // The transition is set after super.finish so that it replaces the default exit animation
        // for this close.
        super.finish();
        overridePendingTransition(R.anim.slide_empty, R.anim.slide_to_left); // 再设置自定义动画
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick (View v) {
        // Each branch matches one header view id, and any other id falls through and does nothing.
        if (R.id.ll_header_userinfo == v.getId()) {
            UserController.getInstance().login();
        } else if (R.id.tv_header_quit == v.getId()) {
            UserController.getInstance().showLogoutConfirm();
        } else if (R.id.ll_header_tovip == v.getId()) {
            ActivityRouter.toVipPage(this);
        } else if (R.id.tv_header_id == v.getId()) {
            // Copies the shown user id. A missing view or a blank text copies nothing.
            if (null == idText) return;

            String clipString = idText.getText().toString();
            if (!StringUtils.isBlank(clipString)) {
                ClipboardUtils.copyToClipboard(clipString, "ID已复制到剪切板");
            }
        } else if (R.id.cv_header_free_scan == v.getId()) {
            // Tapping a quota card does more than report the count: showAlert puts this text in a
            // dialog that offers an ad, and that ad grants a different reward from the ad card's.
            showAlert("今天剩余扫描次数：" + UserController.getInstance().getScanCount());
        } else if (R.id.cv_header_free_watermark == v.getId()) {
            showAlert("今天剩余水印次数：" + UserController.getInstance().getWatermarkCount());
        } else if (R.id.cv_header_free_adadd == v.getId()) { // 显示广告任务窗口
            // This is set before the task starts so that onResult thanks the user with this path's
            // grant (+3/+3), not the +10/+5 that showAlert stores.
            rewardText = "扫描次数 +3，水印次数 +3";
            UserController.getInstance().showAdTrial(this, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initViews, because its findViewById calls would
        // otherwise find nothing.
        setContentView(R.layout.activity_setting);
        initViews();
        initData();
    }

    @Override
    public void onMessageEvent(Params result) {
        super.onMessageEvent(result);

        // All three events redraw the header in the same way, because login state and membership
        // level together decide every text that refreshVipState sets.
        if ("UserController_event_user_login".equals(result.getValue())) {

            refreshVipState();
        } else if ("UserController_event_user_logout".equals(result.getValue())) {

            refreshVipState();
        } else if ("event_vip_change".equals(result.getValue())) {
            refreshVipState();
        }
    }

    public final void initViews() {
        actionBar = findViewById(R.id.mab_setting_action);
        setTopView(actionBar.getTopView());
        setStatusBarDark(true);

        // A click anywhere on the action bar closes the screen.
        actionBar.setOnClickListener(view -> {
            finish();
        });

        navigationView = findViewById(R.id.nv_setting_navigation);
        // The profile, membership and quota views live in the drawer's first header rather than
        // the activity layout, so they are looked up on headerView.
        headerView = navigationView.getHeaderView(0);
        userInfoLayout =  headerView.findViewById(R.id.ll_header_userinfo);
        avatarView = headerView.findViewById(R.id.siv_header_avatar);
        usernameText = headerView.findViewById(R.id.tv_header_username);
        vipIcon = headerView.findViewById(R.id.iv_header_vip);
        vipText = headerView.findViewById(R.id.tv_header_vip);
        quitLayout =  headerView.findViewById(R.id.ll_header_quit);
        idText = headerView.findViewById(R.id.tv_header_id);
        quitText = headerView.findViewById(R.id.tv_header_quit);

        freeLayout = headerView.findViewById(R.id.cl_header_free);
        freeTitleText = headerView.findViewById(R.id.tv_header_free_title);
        freeScanCard = headerView.findViewById(R.id.cv_header_free_scan);
        freeScanCard.setOnClickListener(this);
        freeWatermarkCard = headerView.findViewById(R.id.cv_header_free_watermark);
        freeWatermarkCard.setOnClickListener(this);
        freeWatermarkCard = headerView.findViewById(R.id.cv_header_free_adadd);
        freeWatermarkCard.setOnClickListener(this);
        freeScanText = headerView.findViewById(R.id.tv_header_free_scan);
        freeWatermarkText = headerView.findViewById(R.id.tv_header_free_watermark);
        freeAdText = headerView.findViewById(R.id.tv_header_free_adadd);

        toVipLayout =  headerView.findViewById(R.id.ll_header_tovip);
        vipTitleText = headerView.findViewById(R.id.tv_header_viptitle);
        vipDescText = headerView.findViewById(R.id.tv_header_vipdesc);
        vipButtonText = headerView.findViewById(R.id.tv_header_vipbtn);

        idText.setOnClickListener(this);
        toVipLayout.setOnClickListener(this);

        // This runs only after all header views are bound, because it writes to nearly every one
        // of them.
        refreshVipState();

        navigationView.getMenu().findItem(R.id.item_about).setTitle("关于：v" + DeviceInfo.getVersionName()); // 设置版本号

        // Every item is reported as handled by returning true, including unknown ids that reach
        // the default case.
        navigationView.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_hidefloder: // 显示隐藏文件夹
                    HidefloderActivity.start(this);
                    break;
                case R.id.item_showAlbum: // 相册设置
                    AlbumSettingActivity.start(this);
                    break;
                case R.id.item_startpage:
                    startActivity(new Intent(this, StartpageActivity.class));
                    break;
                case R.id.item_suggest:
                    // Feedback here and account cancellation further down both need a logged-in
                    // user. Without one, a login prompt is shown instead.
                    if (UserController.getInstance().isLoggedIn()) {
                        startActivity(new Intent(this, SuggestActivity.class));
                    } else {
                        UserController.getInstance().showLoginDialog("请先登录");
                    }
                    break;
                case R.id.item_connect: // 联系开发者
                    InputDialogs.showSelectDialog("联系开发者",
                            "哈喽您好，我们非常期待能收到您的来信，您可以发送邮件到我们的邮箱：developer@mail.example",
                            ((dialog, view, text, which) -> {
                                // which is the index into the button array below, so 0 is the copy
                                // button and 1 just closes the dialog.
                                if (0 == which) {
                                    String clipString = "developer@mail.example";
                                    ClipboardUtils.copyToClipboard(clipString, "邮箱复制成功");
                                }
                            }),
                            new String[]{"复制邮箱地址", "取消"});
                    break;
                case R.id.item_privacypolicy: // 隐私协议
                    PrivacyAgreement.openPrivacyPolicy(this);
                    break;
                case R.id.item_userpolicy: // 用户协议
                    PrivacyAgreement.openUserAgreement(this);
                    break;
                case R.id.item_logoff:
                    if (UserController.getInstance().isLoggedIn()) {
                        Dialogs.showPrivacyPolicy();
                    } else {
                        UserController.getInstance().showLoginDialog("请先登录");
                    }

                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Fills the header in two passes. Login state sets the avatar, name and id, and decides which
     * of the login and quit views respond to clicks. Then the membership level, checked whether or
     * not anyone is logged in, sets the badge, the upsell texts and whether the free-quota panel
     * shows. The second pass runs last, so its vipText and vipIcon values replace any set in the
     * logged-out branch.
     */
    public final void refreshVipState() {
        if (UserController.getInstance().isLoggedIn()) {
            UserInfoEntity userInfo = UserController.getInstance().getUserInfo();
            // The avatar is decoded downscaled to 180x180 pixels. Passing the old controller lets
            // Fresco reuse it instead of always building a new one.
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(userInfo.getAvatar()));
            builder.setResizeOptions(new ResizeOptions(180, 180));
            ImageRequest request = builder.build();

            AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder.setImageRequest(request);
            controllerBuilder.setOldController(avatarView.getController());
            DraweeController controller = controllerBuilder.build();
            avatarView.setController(controller);
            usernameText.setText(userInfo.getName());
            quitLayout.setVisibility(View.VISIBLE);
            idText.setText(userInfo.getUserId());
            quitText.setOnClickListener(this);
            // Once the user is logged in, the user block no longer starts a login, and the quit
            // text becomes the logout entry instead.
            userInfoLayout.setOnClickListener(null);
        } else {
            userInfoLayout.setOnClickListener(this);
            quitLayout.setVisibility(View.GONE);
            usernameText.setText("点击登录");
            avatarView.setImageResource(R.mipmap.ic_launcher_qingwa);
            vipText.setTextColor(ContextCompat.getColor(this, R.color.blackA5));
            vipText.setText("非会员");
            vipIcon.setImageResource(R.drawable.ic_vip_not);
            toVipLayout.setVisibility(View.VISIBLE);
        }

        // Level 100 shows the expiry date and a renewal button, and level 10 keeps the upsell.
        // Both hide the quota panel. Any other value, 0 included, is treated as non-member and
        // shows today's quotas. For example, level 10 gives the ad-free badge text with the
        // non-VIP icon.
        if (UserController.getInstance().getVipLevel() == 100) {
            vipText.setText("尊贵会员");
            vipText.setTextColor(ContextCompat.getColor(this, R.color.vipTextColor));
            vipIcon.setImageResource(R.drawable.ic_vip);
            vipTitleText.setText("到期时间：" + UserController.getInstance().getVipExpireText());
            vipDescText.setText("多项会员特权，让您获得最佳体验。");

            vipButtonText.setText("低价续费");
            freeLayout.setVisibility(View.GONE);
        } else if (UserController.getInstance().getVipLevel() == 10) {
            vipText.setText("广告免费会员");
            vipText.setTextColor(ContextCompat.getColor(this, R.color.vipTitleTextColor));
            vipTitleText.setText("超低价！享会员特权！");
            vipDescText.setText("多项会员特权，让您获得最佳体验。");

            vipButtonText.setText("低价开通");
            vipIcon.setImageResource(R.drawable.ic_vip_not);
            freeLayout.setVisibility(View.GONE);
        } else {
            vipText.setTextColor(ContextCompat.getColor(this, R.color.blackA5));
            vipText.setText("非会员");
            vipTitleText.setText("超低价！享会员特权！");
            vipDescText.setText("多项会员特权，让您获得最佳体验。");

            vipButtonText.setText("低价开通");
            vipIcon.setImageResource(R.drawable.ic_vip_not);
            freeLayout.setVisibility(View.VISIBLE);
            freeTitleText.setText("* 非会员今日可用免费次数，每天0点清空并刷新 *");
            // The counts are read at render time, so they change on screen only when
            // refreshVipState runs again, for example after a successful ad task in onResult.
            freeScanText.setText("图片扫描\n" + UserController.getInstance().getScanCount() + "次");
            freeWatermarkText.setText("添加水印\n" + UserController.getInstance().getWatermarkCount() + "次");
            freeAdText.setText("看广告获取更多\n扫描 +3次\n水印 +3次");
        }
    }

    /**
     * One callback serves both ad paths. On success the header is redrawn so that new quotas and
     * membership show, and the thanks names whatever rewardText the starting path stored. On
     * failure, UserController's message is shown as it is.
     */
    @Override
    public void onResult(boolean result, String message) {
        if (result) {
            refreshVipState();
            TipDialogs.showInfo("哈喽！感谢您能有耐心完成广告任务。\n作为回报，我们献上我们微薄的奖励：" + rewardText)
                    .show();
        } else {
            TipDialogs.showTip(message).show();
        }
    }

    public final void initData() {

    }

    /**
     * Used by the quota cards: it stores the +10/+5 grant for onResult, then asks UserController
     * to show the text in a confirm dialog that offers an ad, with the result reported back to
     * this activity.
     */
    public final void showAlert(String text) {
        rewardText = "扫描次数 +10，水印次数 +5";
        UserController.getInstance().showConfirmAd(this, "提醒", text, this);
    }
}
