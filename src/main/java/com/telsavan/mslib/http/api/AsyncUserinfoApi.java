/*
 * Describes a request to the users/asyncUserinfo endpoint, sent with a JSON body; it declares no
 * fields, so it adds no parameters of its own.
 */
package com.telsavan.mslib.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.model.BodyType;

import com.hjq.http.config.IRequestType;
import com.hjq.http.config.IRequestApi;

public final class AsyncUserinfoApi implements IRequestApi, IRequestType {

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @NonNull
    @Override
    public String getApi() {
        return "users/asyncUserinfo";
    }

}
