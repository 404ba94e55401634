// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), a sign-in and billing service that only
// talks to the WeChat app: a plain stand-in (see openapi/WXAPIFactory). The sign-in request and its answer
// (type 1), whose code the app's server exchanges for the user.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String lang;
        public String country;

        @Override
        public int getType() {
            return 1;
        }
    }
}
