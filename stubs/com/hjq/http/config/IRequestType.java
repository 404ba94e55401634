// Stand-in for EasyHttp (com.hjq.http), not served by the registry: how a request
// descriptor wants its body sent.
package com.hjq.http.config;

import androidx.annotation.NonNull;

import com.hjq.http.model.BodyType;

public interface IRequestType {

    @NonNull
    BodyType getBodyType();
}
