/*
 * Describes a route as public lists of method filters and path matchers, each appended in call
 * order.
 */
package server.route;

import java.util.LinkedList;
import java.util.List;

public class RouteSpec {
    public List<MethodFilter> methods = new LinkedList<>();
    public List<PathMatcher> paths = new LinkedList<>();

    public void addMethod(MethodFilter filter) {
        methods.add(filter);
    }

    public void addPath(PathMatcher path) {
        paths.add(path);
    }
}
