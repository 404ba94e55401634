/*
 * A process-wide holder through which the main screen registers itself as MainBottomListener, so
 * other pages can reach it. The reference is weak, so it never keeps the screen alive.
 * getMainBottomListener returns null before inject and after the screen has been collected.
 */
package app.scanner.feature.ui;

import java.lang.ref.WeakReference;

import ui.mainbottom.MainBottomListener;

/**
 * Holds the main screen, injected by it, for pages that are not hosted by it.
 */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private WeakReference<MainBottomListener> mainBottomListener = new WeakReference<>(null);

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void inject(MainBottomListener listener) {
        mainBottomListener = new WeakReference<>(listener);
    }

    public MainBottomListener getMainBottomListener() {
        return mainBottomListener.get();
    }
}
