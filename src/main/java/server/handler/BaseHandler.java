/*
 * Base for route handlers that keeps only the target object; the route spec, route info and
 * interceptor arguments are accepted but not stored.
 */
package server.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import server.interceptor.Interceptor;
import server.route.RouteInfo;
import server.route.RouteSpec;

public abstract class BaseHandler implements Handler2 {
    @NonNull public final Object target;
    public BaseHandler(@NonNull Object target, @NonNull RouteSpec spec, @NonNull RouteInfo info, @Nullable Interceptor interceptor) {
        this.target = target;
    }
}
