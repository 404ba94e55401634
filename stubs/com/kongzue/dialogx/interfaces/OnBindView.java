// Stand-in for DialogX's OnBindView (com.kongzue.dialogx.interfaces), not served by the registry: a
// dialog's custom view, inflated from a layout by the dialog and handed to onBind.
package com.kongzue.dialogx.interfaces;

import android.view.View;

public abstract class OnBindView<D> {
    private final int layoutResId;

    /**
     * DialogX also has a constructor that takes a ready View; this stub takes only a layout id.
     */
    public OnBindView(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public abstract void onBind(D dialog, View v);
}
