package com.ms.scanner.ui.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import app.ui.base.PageMarker;
import c.p.p;
import c.p.r;

public abstract class BaseFragmentViewController implements p {

    public BaseFragmentViewController(PageMarker marker) {

    }

    /**
     * Every lifecycle event is ignored here, and the constructor keeps nothing from the marker.
     */
    @Override
    public void a(@NonNull r source, @NonNull Lifecycle.Event event) {

    }
}
