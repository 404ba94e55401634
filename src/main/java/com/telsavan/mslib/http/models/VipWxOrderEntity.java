/*
 * Fixes BaseNetEntity's payload to the nested data class, whose fields are copied one to one into
 * the payment request.
 */
package com.telsavan.mslib.http.models;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the WeChat order request; its data is what WeChat Pay needs.
 */
public class VipWxOrderEntity extends BaseNetEntity<VipWxOrderEntity.VipWxOrderDataEntity> {

    /**
     * 微信支付参数, under the names WeChat's app payment uses.
     */
    public static class VipWxOrderDataEntity {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword, so the JSON key is mapped onto packageValue.
         */
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
