/*
 * Re-exposes four widgets' generated attribute arrays from R. Each field refers to the same array
 * object that R holds, and the private constructor prevents instances.
 */
package app.res.styles;

import com.ms.scanner.R;

/**
 * Attribute arrays of the app's own widgets; each widget reads its attributes by position.
 */
public final class Styleable {
    public static final int[] MsActionBar = R.styleable.MsActionBar;
    public static final int[] AdTaskView = R.styleable.AdTaskView;
    public static final int[] AdTitleView = R.styleable.AdTitleView;
    public static final int[] LineTextLine = R.styleable.LineTextLine;

    private Styleable() {
    }
}
