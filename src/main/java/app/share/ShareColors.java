/*
 * Re-exposes two generated colour ids from R for the share widgets.
 */
package app.share;

import com.ms.scanner.R;

/** Colours of the share widgets. */
public final class ShareColors {
    public static final int transparent = R.color.transparent;
    public static final int bg_black = R.color.bg_black;
}
