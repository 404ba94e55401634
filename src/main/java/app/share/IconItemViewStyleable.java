/*
 * Re-exposes the IconItemView attribute array together with the index constants that locate icon,
 * iconSize, title and titleSize in it. These are used to read a TypedArray obtained with that
 * array.
 */
package app.share;

import com.ms.scanner.R;

/** Attributes of IconItemView (declare-styleable IconItemView). */
public final class IconItemViewStyleable {
    public static final int[] IconItemView = R.styleable.IconItemView;
    public static final int IconItemView_icon = R.styleable.IconItemView_icon;
    public static final int IconItemView_iconSize = R.styleable.IconItemView_iconSize;
    public static final int IconItemView_title = R.styleable.IconItemView_title;
    public static final int IconItemView_titleSize = R.styleable.IconItemView_titleSize;
}
