// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), a sign-in and billing service that only
// talks to the WeChat app: a plain stand-in (see openapi/WXAPIFactory). WeChat's answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    /**
     * The real ErrCode also defines ERR_SENT_FAILED and ERR_UNSUPPORT, which this stub lacks.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
