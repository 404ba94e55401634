/*
 * Re-exposes the share items row layout id from R.
 */
package app.share;

import com.ms.scanner.R;

/** Layout of the share items row. */
public final class ShareItemsLayouts {
    public static final int layout_shareitemsview = R.layout.layout_shareitemsview;
}
