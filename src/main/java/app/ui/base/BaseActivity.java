package app.ui.base;

import android.os.Bundle;

import app.common.core.ui.base.BaseBaseActivity;

/**
 * 实现 {@link ActivityHost} 的 Activity 基类。
 */
public class BaseActivity extends BaseBaseActivity implements ActivityHost {

    @Override
    public void close() {
        this.finish();
    }

    @Override
    public Bundle getExtras2() {
        // Extras of the launching intent; null when the intent carried none.
        return getIntent().getExtras();
    }

    @Override
    public BaseBaseActivity getBaseActivity() {
        return this;
    }

}
