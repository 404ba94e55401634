/*
 * Callback contract: an implementation receives each ServerHandler passed to register, one call
 * per handler.
 */
package app.server.core.register;

import app.server.core.framework.handler.ServerHandler;

/**
 * Handed in by the server that loads AdapterRegister: collects the handlers registered for a group.
 */
public interface HandlerRegistry {
    void register(ServerHandler handler);
}
