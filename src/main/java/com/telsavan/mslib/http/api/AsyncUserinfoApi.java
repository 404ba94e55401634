package com.telsavan.mslib.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.model.BodyType;

import app.request.BodyTypeApi;
import app.request.HttpApi;

public final class AsyncUserinfoApi implements HttpApi, BodyTypeApi {

    @NonNull
    @Override
    public BodyType getBodyType() {
        // Body is sent as JSON.
        return BodyType.JSON;
    }

    @NonNull
    @Override
    public String getApi() {
        // Path is relative to the client's base URL.
        return "users/asyncUserinfo";
    }

}
