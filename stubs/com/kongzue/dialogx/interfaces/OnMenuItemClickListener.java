// Stand-in for DialogX's OnMenuItemClickListener (com.kongzue.dialogx.interfaces), not served by the
// registry.
package com.kongzue.dialogx.interfaces;

public interface OnMenuItemClickListener<D> {
    /** Returning true keeps the menu open. */
    boolean onClick(D dialog, CharSequence text, int index);
}
