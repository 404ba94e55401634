/*
 * Keeps a process-wide map from string keys to Callback objects, reached through a singleton that
 * getInstance creates on first use. register replaces any callback already stored under the same
 * key, and lookup returns null for an unknown key.
 */
package app.image.process;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局回调表
 */
public class CallbackRegistry {
    private Map<String, Callback> callbacks;

    private static volatile CallbackRegistry instance = null;

    public static CallbackRegistry getInstance() {
        // Double-checked locking on the volatile field, so only the first callers take the class
        // lock.
        if (instance == null){
            synchronized (CallbackRegistry.class) {
                if (instance == null) {
                    instance = new CallbackRegistry();
                }
            }
        }
        return instance;
    }

    public CallbackRegistry(){
        callbacks = new HashMap<>();
    }

    public void register(String key, Callback callback){
        callbacks.put(key, callback);
    }

    public Callback lookup(String key){
        return callbacks.get(key);
    }
}
