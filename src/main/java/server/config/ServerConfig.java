/*
 * Global configuration holding server options and a route table that keeps insertion order. The
 * constructor registers a single GET route for the root path, and that route's handler targets the
 * options object.
 */
package server.config;

import server.handler.BaseServerConfig;
import server.route.MethodFilter;
import server.route.PathMatcher;
import server.route.RouteInfo;
import server.route.RouteSpec;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 全局配置，路由表
 */
public final class ServerConfig extends BaseServerConfig {

    public ServerOptions options = new ServerOptions();

    public Map<RouteSpec, Object> handlerMap = new LinkedHashMap<>();

    public ServerConfig(){
        RouteSpec spec = new RouteSpec();
        PathMatcher path = new PathMatcher();
        // Both "//" and "/" trim to one empty segment, so the two patterns hold equal segment
        // lists.
        path.addPattern("//");
        path.addPattern("/");
        spec.addPath(path);
        MethodFilter method = new MethodFilter();
        method.addMethod("GET");
        spec.addMethod(method);
        RouteInfo info = new RouteInfo();
        RequestHandler handler = new RequestHandler(options, spec, info, null);
        handlerMap.put(spec, handler);
    }
}
