package app.ui.base;

import android.os.Bundle;

import e.f.b.base.BaseActivity;

/**
 * 页面宿主接口：提供关闭页面、获取参数与宿主 Activity 的能力。
 */
public interface ActivityHost {

    /** 关闭当前页面 */
    void close();

    /** 返回宿主 Activity */
    BaseActivity getBaseActivity();

    /** 获取传递过来的 Bundle */
    Bundle getExtras();
}
