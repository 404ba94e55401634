/*
 * Detects when the whole app moves between foreground and background by counting started
 * activities, and notifies listeners on each transition. register or registerWithInitialState must
 * be called with the Application to hook the lifecycle callbacks. onActivityStarted raises the
 * count and fires onForeground only on the step from 0 to 1, and onActivityStopped lowers it and
 * fires onBackground on reaching 0. The first such 0-to-1 step after registration can be skipped,
 * as set by registerWithInitialState.
 */
package app.privacy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static volatile ForegroundTracker instance;
    /**
     * When true, the next 0-to-1 transition raises the count but sends no onForeground; it is
     * consumed once.
     */
    public boolean pendingSkip;
    /**
     * Number of activities currently started and not yet stopped.
     */
    public AtomicInteger foregroundCount = new AtomicInteger();

    public AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * Copy-on-write lets the lifecycle loops iterate while listeners are added from elsewhere.
     */
    public CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized ForegroundTracker getInstance() {
        if (instance == null) {
            instance = new ForegroundTracker();
        }

        return instance;
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (0 to 1, foreground), B starts (1 to 2, no event), A stops (2 to 1), B
        // stops (1 to 0, background).
        if (foregroundCount.get() == 0) {
            foregroundCount.incrementAndGet();
            if (pendingSkip) {
                pendingSkip = false;
                return;
            }

            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }

        } else {
            foregroundCount.incrementAndGet();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (foregroundCount.decrementAndGet() == 0) {
            for (ForegroundListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void register(Application application) {
        registerWithInitialState(application, false);
    }

    /**
     * 注册通知
     */
    public void registerWithInitialState(Application application, boolean initialInForeground) {
        if (application == null) {
            return;
        }

        // compareAndSet lets only the first call register; later calls, whatever their flag, are
        // ignored.
        if (registered.compareAndSet(false, true)) {
            // By default the app is assumed to be launching, so the first activity start is not
            // reported as a return to foreground.
            pendingSkip = true;
            if(initialInForeground) {
                // When registering while an activity is already started, counting from 1 balances
                // that activity's later stop, which brings the count to 0 and fires onBackground;
                // no skip is needed.
                foregroundCount.set(1);
                pendingSkip = false;
            }

            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * 添加监听
     */
    public void addListener(ForegroundListener listener) {
        // The contains check keeps a listener from being notified twice. There is no removal
        // method here; a listener that leaves removes itself from listeners.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public interface ForegroundListener {
        void onBackground();
        void onForeground();
    }
}
