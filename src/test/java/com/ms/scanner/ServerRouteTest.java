/*
 * Checks what AdapterRegister.onRegister hands to its callback for a group: the handlers stored
 * under that group in mMap first, then the handlers under "default", whose first entry the tests
 * cast to a ServerConfig. One test follows a single group and an unknown one and checks the
 * config's only route, GET "/", and the handler behind it; the other checks that registering a
 * group twice, or the "default" group itself, still delivers the defaults just once. tearDown
 * calls Fresh.reset after each test.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.ms.severlib.andserver.processor.generator.AdapterRegister;
import com.yanzhenjie.andserver.http.HttpMethod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.server.core.framework.handler.ServerHandler;
import server.config.RequestHandler;
import server.config.ServerConfig;
import server.route.PathMatcher;
import server.route.RouteSpec;

/** The route registry that a server loads: a group's handlers, then the default ServerConfig. */
@RunWith(RobolectricTestRunner.class)
public class ServerRouteTest {
    /**
     * The Robolectric application is the context passed to every registration.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Fresh.reset();
    }

    /** The README's example, as written there. */
    @Test
    public void readmeExample() {
        AdapterRegister adapters = new AdapterRegister();
        // An anonymous subclass gives a distinct object, so the list comparisons below can tell it
        // apart.
        ServerHandler upload = new ServerHandler() {};            // a handler of the group "files"
        adapters.mMap.put("files", List.of(upload));
        List<ServerHandler> registry = new ArrayList<>();          // a registry that collects
        adapters.onRegister(context, "files", registry::add);      // upload, then the defaults
        adapters.onRegister(context, "unknown", registry::add);    // the defaults only
        // Index 1 is the first default after upload; the cast fails if the defaults do not start
        // with a ServerConfig.
        ServerConfig config = (ServerConfig) registry.get(1);
        assertEquals(List.of(upload, config, config), registry);   // the defaults once each time
        RouteSpec route = config.handlerMap.keySet().iterator().next();   // its one route: GET "/"
        assertEquals(List.of(HttpMethod.GET), route.methods.get(0).methods);
        // Compares the second pattern of the first path with a freshly parsed "/", so parsed
        // segments must be equal by value.
        assertEquals(PathMatcher.parse("/"), route.paths.get(0).patterns.get(1).segments);
        // Compared by identity: the route's RequestHandler must wrap the config's own options
        // object.
        assertSame(config.options, ((RequestHandler) config.handlerMap.get(route)).handler);
    }

    @Test
    public void registeringAGroupAgainOrTheDefaultGroupGivesTheDefaultsOnce() {
        AdapterRegister adapters = new AdapterRegister();
        // The default handler is taken from mMap before any registration, so each run counts that
        // same object.
        ServerHandler defaults = adapters.mMap.get("default").get(0);
        adapters.mMap.put("files", new ArrayList<>(List.of(new ServerHandler() {})));
        // "files" runs twice and "default" once, each with a new registry; the defaults must
        // appear exactly once each time, so registering the default group must not add them both
        // as its own handlers and as the trailing defaults.
        for (String group : new String[]{"files", "files", "default"}) {
            List<ServerHandler> registry = new ArrayList<>();
            adapters.onRegister(context, group, registry::add);
            assertEquals(group, 1, Collections.frequency(registry, defaults));
        }
    }
}
