// Stand-in for ConstraintLayout (androidx.constraintlayout.widget), not served by the registry: a
// plain FrameLayout; layouts that use it place children with FrameLayout's gravity and margins.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
