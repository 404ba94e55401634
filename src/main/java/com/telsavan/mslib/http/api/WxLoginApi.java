/*
 * Describes a JSON-body request to users/wxoauth whose public fields code, state, lang and country
 * become the request parameters. Each setter stores one value and returns this, so a caller can
 * fill the whole request in a single chain before handing it to the HTTP client. Fields that are
 * never set stay null.
 */
package com.telsavan.mslib.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.model.BodyType;

import com.hjq.http.config.IRequestType;
import com.hjq.http.config.IRequestApi;

public final class WxLoginApi implements IRequestApi, IRequestType {

    @HttpRename("code") // 修改请求参数关键字
    public String code;
    public String state;
    public String lang;
    public String country;

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    public WxLoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    public WxLoginApi setCountry(String country) {
        this.country = country;
        return this;
    }

    public WxLoginApi setLang(String lang) {
        this.lang = lang;
        return this;
    }

    public WxLoginApi setState(String state) {
        this.state = state;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "users/wxoauth";
    }

}
