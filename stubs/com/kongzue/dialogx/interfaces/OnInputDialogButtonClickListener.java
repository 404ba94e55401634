// Stand-in for DialogX's OnInputDialogButtonClickListener (com.kongzue.dialogx.interfaces), not
// served by the registry.
package com.kongzue.dialogx.interfaces;

import android.view.View;

public interface OnInputDialogButtonClickListener<D extends BaseDialog> {
    /** Gets the text of the input box; returning true keeps the dialog open. */
    boolean onClick(D dialog, View v, String inputStr);
}
