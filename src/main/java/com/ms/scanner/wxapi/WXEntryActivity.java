/*
 * Receives WeChat SDK callbacks after a login request, delivered through the launching Intent.
 * onCreate and onNewIntent pass the Intent to handleIntent, which calls back onReq or onResp on
 * this activity. Denied or cancelled results are shown as a toast and close the screen, a login
 * authorisation response is handed to WxApiHelper, and other responses just finish.
 */
package com.ms.scanner.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ms.scanner.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import e.f.b.base.BaseActivity;
import app.privacy.ToastUtils;
import app.util.WxApiHelper;

/**
 *
 * 微信登录 回调
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent, and onNewIntent relies on it being set
        // here. Failures while handling the launch Intent are caught and logged so creation still
        // completes.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer Intent. This handleIntent call
        // is not wrapped in a try, unlike the one in onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 0 means no error message. The test below relies on string resource IDs being positive,
        // so each mapped error code takes the toast path.
        int result = 0;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            // Other error codes, success included, fall through to the type check with no message.
            default:
                break;
        }
        if (result > 0) {
            ToastUtils.showToast(this, getString(result));
            finish();
            return;
        }

        // 登录授权结果
        if (baseResp.getType() == 1){
            // The cast depends on the type check above. This branch returns without finish(),
            // leaving the activity open after handing the response to WxApiHelper.
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            WxApiHelper.getInstance().onLoginResponse(authResp);
            return;
        }
        finish();
    }
}
