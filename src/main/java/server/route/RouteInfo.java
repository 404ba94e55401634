/*
 * Route metadata type with no members, handed to each handler's constructor.
 */
package server.route;

public class RouteInfo {
}
