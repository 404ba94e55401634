package app.privacy;

import j.b.a.c_2;

public class EventBusUtils {

    /**
     * Null subscribers are ignored in all three methods.
     */
    public static void unregister(Object subscriber) {
        if (subscriber != null) {
            c_2.d().b(subscriber);
        }
    }

    /**
     * 注册EventBus
     */
    public static void registerIfNotRegistered(Object subscriber) {
        if (subscriber != null
                && !c_2.d().a(subscriber)) {
            c_2.d().c(subscriber);
        }
    }

    public static void unregisterIfRegistered(Object subscriber) {
        if (subscriber != null
                && c_2.d().a(subscriber)) {
            c_2.d().d(subscriber);
        }
    }

}
