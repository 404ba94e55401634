package app.ui.base;

import android.os.Bundle;

/**
 * 实现 {@link ActivityHost} 的 Activity 基类。
 */
public class BaseActivity extends e.f.b.base.BaseActivity implements ActivityHost {

    @Override
    public void close() {
        this.finish();
    }

    @Override
    public Bundle getExtras() {
        // Extras of the launching intent; null when the intent carried none.
        return getIntent().getExtras();
    }

    @Override
    public e.f.b.base.BaseActivity getBaseActivity() {
        return this;
    }

    /** Bars shown over a white top view take dark status bar icons; full screen takes light ones. */
    public void setActionBarEnabled(boolean enabled) {
        setStatusBarDark(enabled);
    }

}
