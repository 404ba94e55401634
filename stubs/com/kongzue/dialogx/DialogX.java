// Stand-in for DialogX's DialogX (com.kongzue.dialogx), not served by the registry: init only.
package com.kongzue.dialogx;

import android.content.Context;

import com.kongzue.dialogx.interfaces.BaseDialog;

public class DialogX {

    /** Starts tracking the app's activities, so dialogs shown without a context go to the top one. */
    public static void init(Context context) {
        BaseDialog.init(context);
    }
}
