/*
 * Startup wiring that splits work between the calling thread and a pooled background task.
 * registerCallbacks installs the VIP status checker and prompt handler on UserController and
 * queues an AppInitTask on ThreadPoolManager. It then sets up dialogs and image helpers on the
 * caller's thread without waiting for that background work. The background run scans the album
 * only when storage permission is held, installs the scan helper, and repeats the camera and ads
 * setup of initSdks when privacy consent is already recorded. initPrivacyListener covers consent
 * given later by running initSdks from the agreement callback.
 */
package app.init;

import com.teltedor.gkscan.MscanHelper;

import app.ads.AdsManager;
import app.camera.CameraConfig;
import app.core.MainApplication;
import app.dialog.InputDialogs;
import e.f.b.login.UserController;
import app.privacy.DebugLog;
import app.privacy.PermissionUtils;
import app.privacy.PrivacyAgreement;
import app.reward.VipPromptHandler;
import app.reward.VipStatusChecker;
import app.settings.AdManager;
import app.settings.AlbumSettings;
import e.f.b.task.Task;
import e.f.b.task.ThreadPoolManager;
import app.util.ImageHelper;
import app.util.UmengInit;
import app.util2.ScanHelperHolder;
import album.model.AlbumManager;
import album.model.AlbumModel;

/**
 * 异步初始化：耗时操作放到后台线程执行
 */
public class AppInitTask extends Task {

    /**
     * 注册隐私协议回调，同意后初始化
     */
    public static void initPrivacyListener() {
        // Replaces whatever callback was previously assigned to the static
        // PrivacyAgreement.callback field; only a true result triggers SDK setup, and a refusal
        // does nothing.
        PrivacyAgreement.callback = new PrivacyAgreement.Callback() {
            @Override
            public void onResult(boolean isAgreed) {
                if (isAgreed) {
                    initSdks();
                }
            }
        };
    }

    /**
     * 初始化第三方SDK
     */
    public static void initSdks() {
        // The return values of these three getters are discarded; the calls run ahead of the Umeng
        // and ads setup that follows.
        CameraConfig.getInstance().getCameraXConfig();
        CameraConfig.getInstance().getSelector();
        CameraConfig.getInstance().getPreviewSize();

        UmengInit.initUmeng(MainApplication.getInstance());
        AdsManager.initAds(MainApplication.getInstance(), false);
        AdManager.getInstance().preload();
    }

    /**
     * 注册回调
     */
    public static void registerCallbacks() {
        UserController.getInstance().setLoginDialog(new VipStatusChecker());
        UserController.getInstance().setLoginHandler(new VipPromptHandler());
        // 异步初始化
        ThreadPoolManager.getInstance().execute(new AppInitTask());
        InputDialogs.initDialogs(MainApplication.getInstance());
        ImageHelper.init();
    }

    @Override
    public void run() {
        DebugLog.logEvent("InitRunnable", "开始异步初始化");
        // 有存储权限才扫描相册
        if (PermissionUtils.hasPermissions(MainApplication.getInstance(), PermissionUtils.getStoragePermissions())) {
            DebugLog.logEvent("InitRunnable", "权限存在，启动扫描");
            // The hidden-album filter is set before startScan, so the scan starts with it in
            // place.
            AlbumModel.getInstance().setFolderFilter(AlbumSettings.getHideAlbums());
            AlbumManager.getInstance().startScan();
        }

        ScanHelperHolder.setHelper(new MscanHelper(MainApplication.getInstance()));

        // Consent is read at run time; when it is not yet recorded, this block is skipped and
        // setup is left to the privacy callback from initPrivacyListener.
        if (PrivacyAgreement.isAgreed()) {
            CameraConfig.getInstance().getCameraXConfig();
            CameraConfig.getInstance().getSelector();
            CameraConfig.getInstance().getPreviewSize();

            AdsManager.initAds(MainApplication.getInstance(), false);
            AdManager.getInstance().preload();
        }
        DebugLog.logEvent("InitRunnable", "异步初始化 - 结束");
    }
}
