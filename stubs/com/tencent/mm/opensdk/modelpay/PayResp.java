// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), a sign-in and billing service that only
// talks to the WeChat app: a plain stand-in (see openapi/WXAPIFactory). The payment's answer (type 5).
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The real PayResp also has prepayId and extData; this stub has neither.
 */
public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
