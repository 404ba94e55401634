package server.handler;

import app.server.core.framework.handler.ServerHandler;

/**
 * A server config is a handler the route registry registers.
 */
public interface Config extends ServerHandler {
}
