/*
 * Re-exposes one generated style id from R as a constant in the app package.
 */
package app;

import com.ms.scanner.R;

/** Style ids. */
public final class StyleIds {
    public static final int MSPermissionTopDialog = R.style.MSPermissionTopDialog;
}
