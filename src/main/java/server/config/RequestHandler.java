/*
 * Route handler that also exposes its target object through a public handler field, set to the
 * same object the base class stores.
 */
package server.config;

import server.handler.BaseHandler;
import server.interceptor.Interceptor;
import server.route.RouteInfo;
import server.route.RouteSpec;

public final class RequestHandler extends BaseHandler {

    public Object handler;

    public RequestHandler(Object target, RouteSpec spec, RouteInfo info, Interceptor interceptor) {
        super(target, spec, info, interceptor);
        this.handler = target;
    }
}
