/*
 * Abstract base with no members through which server configs implement Config.
 */
package server.handler;

public abstract class BaseServerConfig implements Config {
}
