package app.util;

import android.content.Context;

/**
 * Umeng analytics start-up. Umeng's SDK is a service that the registry does not serve: this plain
 * stand-in makes no Umeng calls.
 */
public class UmengInit {

    /**
     * 预初始化：同意隐私协议之前，不采集数据
     */
    public static void preInitUmeng(Context context) {
    }

    /**
     * 正式初始化：同意隐私协议之后
     */
    public static void initUmeng(Context context) {
    }
}
