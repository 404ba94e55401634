/*
 * Describes a JSON-body request to users/getOrder. The HTTP library sends its public fields as
 * request parameters: paymentType, which is "weixin" unless changed, and vipType.
 */
package com.telsavan.mslib.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.model.BodyType;

import com.hjq.http.config.IRequestType;
import com.hjq.http.config.IRequestApi;

public final class VipWxOrderApi implements IRequestApi, IRequestType {

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * 支付类型
     */
    public String paymentType = "weixin";

    /**
     * Returns this so the call can be chained while the request is built.
     */
    public VipWxOrderApi setVipType(String vipType) {
        this.vipType = vipType;
        return this;
    }

    public String vipType;

    @NonNull
    @Override
    public String getApi() {
        return "users/getOrder";
    }

}
