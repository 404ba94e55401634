// Stand-in for EasyHttp (com.hjq.http), not served by the registry: the server
// (base address) that every request's path is appended to.
package com.hjq.http.config;

import androidx.annotation.NonNull;

public interface IRequestServer {

    @NonNull
    String getHost();
}
