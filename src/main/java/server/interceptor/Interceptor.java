/*
 * Interceptor type with no members; handlers take it as a nullable argument.
 */
package server.interceptor;

public class Interceptor {
}
