package com.telsavan.mslib.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.model.BodyType;

import app.request.BodyTypeApi;
import app.request.HttpApi;

/**
 * Order request. Its public fields are sent in a JSON body.
 */
public final class VipWxOrderApi implements HttpApi, BodyTypeApi {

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
     * Returns this so calls can be chained.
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
