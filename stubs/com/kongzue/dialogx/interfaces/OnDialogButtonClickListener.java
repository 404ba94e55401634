// Stand-in for DialogX's OnDialogButtonClickListener (com.kongzue.dialogx.interfaces), not served by
// the registry.
package com.kongzue.dialogx.interfaces;

import android.view.View;

public interface OnDialogButtonClickListener<D extends BaseDialog> {
    /** Returning true keeps the dialog open. */
    boolean onClick(D dialog, View v);
}
