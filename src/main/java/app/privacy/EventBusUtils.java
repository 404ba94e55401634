/*
 * Wraps the default EventBus instance with null checks and registration-state checks.
 */
package app.privacy;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    /**
     * Posts the event. Null events and subscribers are ignored in all three methods.
     */
    public static void post(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 注册EventBus
     */
    public static void registerIfNotRegistered(Object subscriber) {
        // EventBus throws when a subscriber is registered twice; checking isRegistered first makes
        // repeated calls harmless.
        if (subscriber != null
                && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterIfRegistered(Object subscriber) {
        // Unregisters only when registered, so calling this twice or before registering does
        // nothing.
        if (subscriber != null
                && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

}
