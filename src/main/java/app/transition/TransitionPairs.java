/*
 * Builds the view/transition-name pairs for an activity scene transition from the decor view's
 * navigation and status bar background views. Each bar is added only when its view exists, because
 * the window may not have created it. The status bar is also added only on request, so the
 * returned array can be empty.
 */
package app.transition;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared-element participants of a scene transition: the system bar backgrounds of the activity,
 * so the bars are carried over instead of flashing during the animation.
 */
public final class TransitionPairs {

    /**
     * The generic array is made from a raw Pair array, which is why the unchecked warning is
     * suppressed.
     */
    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] buildTransitionPairs(Activity activity, boolean includeStatusBar) {
        View decor = activity.getWindow().getDecorView();
        List<Pair<View, String>> pairs = new ArrayList<>();
        View navigationBar = decor.findViewById(android.R.id.navigationBarBackground);
        if (navigationBar != null) {
            pairs.add(Pair.create(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
        }
        View statusBar = decor.findViewById(android.R.id.statusBarBackground);
        if (includeStatusBar && statusBar != null) {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }
        return pairs.toArray(new Pair[0]);
    }
}
