package app.privacy;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    /**
     * Null subscribers are ignored in all three methods.
     */
    public static void unregister(Object subscriber) {
        if (subscriber != null) {
            EventBus.getDefault().post(subscriber);
        }
    }

    /**
     * 注册EventBus
     */
    public static void registerIfNotRegistered(Object subscriber) {
        if (subscriber != null
                && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterIfRegistered(Object subscriber) {
        if (subscriber != null
                && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

}
