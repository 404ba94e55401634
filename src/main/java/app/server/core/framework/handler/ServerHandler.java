package app.server.core.framework.handler;

/**
 * Marks what AdapterRegister hands to the registry, e.g. server.config.ServerConfig.
 */
public interface ServerHandler {
}
