// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), a sign-in and billing service that only
// talks to the WeChat app: a plain stand-in (see openapi/WXAPIFactory). The payment request (type 5), filled
// from the order the app's server made.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The real PayReq also has extData and signType, which this stub lacks.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
