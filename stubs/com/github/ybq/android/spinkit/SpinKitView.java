// Stand-in for SpinKit's SpinKitView (com.github.ybq.android.spinkit), not served by the registry:
// the platform's spinning progress bar.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * SpinKit's style and colour attributes are ignored; the platform spinner shows instead.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
