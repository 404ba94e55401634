// Stand-in for Fresco's DraweeTransition (com.facebook.drawee.view), not served by the registry:
// the shared-element transition set, here the platform's bounds and image-matrix transitions.
package com.facebook.drawee.view;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.TransitionSet;

import com.facebook.drawee.drawable.ScalingUtils;

public class DraweeTransition {
    /** The platform transition animates between the views' own scale types. */
    public static TransitionSet createTransitionSet(ScalingUtils.ScaleType fromScale, ScalingUtils.ScaleType toScale) {
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new ChangeImageTransform());
        return transitionSet;
    }
}
