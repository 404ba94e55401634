/*
 * Gates app start on the privacy dialog, then either shows a splash ad or goes straight to
 * MainFrameActivity, finishing itself each time it hands off. Ad callbacks, a VIP level check and
 * the skipOnResume flag decide when that hand-off happens.
 */
package com.ms.scanner.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ms.scanner.R;
import com.ms.scanner.ui.main.MainFrameActivity;

import app.ui.base.BaseActivity;
import e.f.b.login.UserController;
import app.privacy.PrivacyAgreement;
import app.ads.ExpressAds;
import app.ads.listener.SplashAdListener;
import app.init.AppInitTask;

/**
 * 启动闪屏页面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Set once the ad's display time runs out; the next onResume then opens the main screen
     * instead of the ad callback jumping there directly.
     */
    public boolean skipOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Only after agreement are SDKs initialised and the splash ad shown. Declining skips the
        // ad and goes straight to the main screen, with only the privacy listener set up.
        PrivacyAgreement.showPrivacyDialog(this, agreed -> {
            if (agreed) {
                AppInitTask.initSdks();
                showSplashAd();
            } else {
                AppInitTask.initPrivacyListener();
                openMainFrame();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipOnResume) {
            openMainFrame();
        }
    }

    public final void showSplashAd() {
        // Users at VIP level 100 skip the ad entirely.
        if (UserController.getInstance().getVipLevel() == 100) {
            openMainFrame();
        } else {
            FrameLayout container = findViewById(R.id.ll_splash_container);
            ExpressAds.showExpressAd(this, container, false, new SplashAdListener() {
                @Override
                public void onSplashLoadSuccess() {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClicked(String type) {
                    // A click, a load failure or a timeout all leave the splash at once; load
                    // success, show and skip do nothing here.
                    SplashActivity.jumpToMain(SplashActivity.this);
                }

                @Override
                public void onAdSkip() {
                }

                @Override
                public void onAdFailed(String message) {
                    SplashActivity.jumpToMain(SplashActivity.this);
                }

                @Override
                public void onAdTimeOver() {
                    // Only raises the flag, so the hand-off takes place when the activity is next
                    // resumed.
                    skipOnResume = true;
                }

                @Override
                public void onAdTimeout(int code) {
                    SplashActivity.jumpToMain(SplashActivity.this);
                }
            });
        }
    }

    /**
     * finish removes the splash, so Back from the main screen does not return to it.
     */
    public final void openMainFrame() {
        Intent intent = new Intent(this, MainFrameActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Static form used by the ad listener; it only forwards to openMainFrame.
     */
    public static void jumpToMain(SplashActivity activity) {
        activity.openMainFrame();
    }

}
