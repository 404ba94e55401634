/*
 * Re-exposes one generated colour id from R for the loading and dialog code.
 */
package app.core;

import com.ms.scanner.R;

/** Colour ids. */
public final class LoadingColors {
    public static final int white = R.color.white;
}
