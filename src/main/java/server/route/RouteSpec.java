package server.route;

/**
 * Used as the route table key. It does not override equals, so keys match by identity.
 */
public class RouteSpec {

    public void addMethod(MethodFilter filter) {
    }

    public void addPath(PathMatcher path) {
    }
}
