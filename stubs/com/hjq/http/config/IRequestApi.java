// Stand-in for EasyHttp (com.hjq.http), not served by the registry: a request
// descriptor: its path, and its fields as the request's parameters.
package com.hjq.http.config;

import androidx.annotation.NonNull;

public interface IRequestApi {

    @NonNull
    String getApi();
}
