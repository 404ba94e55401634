/*
 * Shows a screen built from the activity_ad layout with its action bar bound to it, entered
 * through launch with a slide-in from the right and closed with a matching slide-out in finish.
 */
package com.ms.scanner.ui.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseActivity;

import com.ms.scanner.R;
import com.ms.scanner.widget.MsActionBar;

public class AdActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        setStatusBarDark(true);
        MsActionBar mab = findViewById(R.id.mab_ad_action);
        mab.bindPage(this);
    }

    /**
     * Opens the screen with a slide-in animation; does nothing when activity is null.
     */
    public static void launch(Activity activity) {
        if (null == activity) return;
        Intent intent = new Intent(activity, AdActivity.class);
        activity.startActivity(intent);
        // Called right after startActivity so these animations replace the default transition for
        // that launch.
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_empty);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing screen slides out to the right, mirroring the
        // entry animation used in launch.
        overridePendingTransition(R.anim.slide_empty, R.anim.slide_to_right);
    }
}
