// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), a sign-in and billing service that only
// talks to the WeChat app: a plain stand-in (see openapi/WXAPIFactory). A request to WeChat.
package com.tencent.mm.opensdk.modelbase;

/**
 * The real BaseReq also has transaction and openId fields and checkArgs; this stub has only
 * getType.
 */
public abstract class BaseReq {

    public abstract int getType();
}
