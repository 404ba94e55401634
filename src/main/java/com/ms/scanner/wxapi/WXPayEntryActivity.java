/*
 * Receives WeChat SDK payment results and reports them to the user and to the rest of the app. The
 * launch Intent is passed to handleIntent, which calls back onResp. A successful payment shows a
 * success tip and posts an event on the event bus, a communication error shows a failure tip, and
 * each callback ends in finish().
 */
package com.ms.scanner.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.builder.Params;
import e.f.b.base.BaseActivity;
import app.privacy.DebugLog;
import app.privacy.EventBusUtils;
import app.privacy.TipDialogs;

/**
 *
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIntent so that onNewIntent can reuse it. A failure while handling
        // the Intent is caught and logged.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // finish() runs right after the launch Intent is handled, so the activity does not stay on
        // screen, whether or not a callback arrived.
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 支付结果
        if (baseResp.getType() == 5) {
            // Only payment responses are handled here. Each payment response has its error code
            // logged first, whatever the outcome.
            DebugLog.logFailure("WXPayEntryActivity","resp.errCode:"+baseResp.errCode);
            if(baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                TipDialogs.showInfo("支付成功").show();
                Params params = Params.create();
                // The value string is the only field set on the posted Params, so it is what
                // identifies this event to whoever receives it.
                params.setValue("event_wxpay_success");
                EventBusUtils.post(params);
            }else if(baseResp.errCode ==BaseResp.ErrCode.ERR_COMM){
                TipDialogs.showWarning("支付失败").show();
            }
        }
        finish();
    }
}
