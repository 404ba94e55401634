/*
 * Registers request handlers, grouped by name, into a HandlerRegistry and adds the shared default
 * handlers to every other group. The constructor seeds a "default" group holding one ServerConfig.
 * onRegister copies the requested group's list, appends the defaults unless the requested group is
 * itself "default", and registers the result in order.
 */
package com.ms.severlib.andserver.processor.generator;

import android.content.Context;

import server.config.ServerConfig;
import app.server.core.framework.handler.ServerHandler;
import app.server.core.register.HandlerRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：按分组注册适配器，并追加默认适配器。
 */
public final class AdapterRegister {

    /**
     * Maps a group name to its handler list. The "default" entry is appended to any other group
     * when that group is registered.
     */
    public Map<String, List<ServerHandler>> mMap;

    public AdapterRegister() {
        mMap = new HashMap<>();
        List<ServerHandler> defHandler = new ArrayList<>();
        defHandler.add(new ServerConfig());
        mMap.put("default", defHandler);
    }

    public void onRegister(Context context, String group, HandlerRegistry registry) {

        List<ServerHandler>  handlers = mMap.get(group);
        // Copying keeps the addAll below from growing the stored list on each call. An unknown
        // group starts empty and ends up with just the defaults; a group "api" holding [A]
        // registers A, then ServerConfig.
        handlers = handlers == null ? new ArrayList<>() : new ArrayList<>(handlers);

        List<ServerHandler> defHandler = mMap.get("default");
        // The "default" group is not appended to itself, so registering it directly registers
        // ServerConfig once, not twice.
        if(defHandler!=null && !defHandler.isEmpty() && !"default".equals(group)){
            handlers.addAll(defHandler);
        }
        if (handlers!= null && !handlers.isEmpty()){
            for (ServerHandler handler : handlers) {
                registry.register(handler);
            }
        }
    }
}
