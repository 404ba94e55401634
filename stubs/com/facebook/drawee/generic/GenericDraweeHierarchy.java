// Stand-in for Fresco's GenericDraweeHierarchy (com.facebook.drawee.generic), not served by the
// registry: holds the rounding a SimpleDraweeView draws with.
package com.facebook.drawee.generic;

import android.view.View;

public class GenericDraweeHierarchy {
    private final View view;
    private RoundingParams roundingParams;

    public GenericDraweeHierarchy(View view) {
        this.view = view;
    }

    public void setRoundingParams(RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
        view.invalidate();
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }
}
