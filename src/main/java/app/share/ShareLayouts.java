/*
 * Re-exposes the share sheet layout id from R.
 */
package app.share;

import com.ms.scanner.R;

/** Layout of the share sheet. */
public final class ShareLayouts {
    public static final int dialog_sharebottom = R.layout.dialog_sharebottom;
}
