/*
 * Interface with no members, implemented by BaseHandler and so by its subclasses.
 */
package server.handler;

public interface Handler2 {
}
