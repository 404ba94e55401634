/*
 * Re-exposes the bottom sheet style id from R under the app.core package.
 */
package app.core;

import com.ms.scanner.R;

/** Style ids. */
public final class AppStyles {
    public static final int AppBottomSheet = R.style.AppBottomSheet;
}
