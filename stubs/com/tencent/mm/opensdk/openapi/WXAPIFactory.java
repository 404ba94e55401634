// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), a sign-in and billing service that only
// talks to the WeChat app: a plain stand-in. Instead of the WeChat app it answers at once, the way
// WeChat answers, by starting the app's <package>.wxapi.WXEntryActivity (sign-in) or
// .wxapi.WXPayEntryActivity (payment) with an intent that handleIntent turns into the answer:
// - sign-in is granted, with a code naming this device's WeChat user ("wx_" + ANDROID_ID) and the
//   request's state, the locale's language and country;
// - a payment always answers unpaid (ERR_USER_CANCEL); only a test's own call to answerNextPayPaid()
//   makes the next one answer paid (ERR_OK).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WXAPIFactory {

    private static final AtomicBoolean sNextPayPaid = new AtomicBoolean();

    private WXAPIFactory() {
    }

    /**
     * This stub ignores appId and checkSignature. The real factory keeps the app id in order to
     * register with WeChat, and when checkSignature is true it checks the WeChat app's signature
     * before talking to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandIn(context.getApplicationContext());
    }

    /** For tests only: the next payment request answers paid. */
    public static void answerNextPayPaid() {
        sNextPayPaid.set(true);
    }

    private static final class StandIn implements IWXAPI {
        private static final String TYPE = "wxapi_type";
        private static final String ERR_CODE = "wxapi_err_code";
        private static final String CODE = "wxapi_auth_code";
        private static final String STATE = "wxapi_auth_state";
        private static final String LANG = "wxapi_auth_lang";
        private static final String COUNTRY = "wxapi_auth_country";

        private final Context context;

        StandIn(Context context) {
            this.context = context;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent().putExtra(TYPE, req.getType()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (req instanceof SendAuth.Req) {
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK)
                        .putExtra(CODE, "wx_" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                        .putExtra(STATE, ((SendAuth.Req) req).state)
                        .putExtra(LANG, Locale.getDefault().toString())
                        .putExtra(COUNTRY, Locale.getDefault().getCountry());
            } else if (req instanceof PayReq) {
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(ERR_CODE, sNextPayPaid.getAndSet(false) ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            } else {
                return false;
            }
            context.startActivity(intent);
            // The real sendReq gives false when WeChat cannot take the request, for example when
            // it is not installed. Here a sign-in or payment request always gives true.
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            int type = intent.getIntExtra(TYPE, 0);
            if (type == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(CODE);
                auth.state = intent.getStringExtra(STATE);
                auth.lang = intent.getStringExtra(LANG);
                auth.country = intent.getStringExtra(COUNTRY);
                resp = auth;
            } else if (type == 5) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
