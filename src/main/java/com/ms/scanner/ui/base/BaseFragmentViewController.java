/*
 * Base for fragment-side controllers observing lifecycle events; the constructor keeps nothing
 * from its marker and onStateChanged ignores every event, leaving any reaction to subclass
 * overrides.
 */
package com.ms.scanner.ui.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.base.PageMarker;

public abstract class BaseFragmentViewController implements LifecycleEventObserver {

    public BaseFragmentViewController(PageMarker marker) {

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {

    }
}
