/*
 * Base for controllers that follow their host activity's lifecycle: the constructor adds the
 * controller as an observer of that activity's lifecycle, and onStateChanged turns the destroy
 * event into a call to onDestroyed.
 */
package com.ms.scanner.ui.base;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.base.ActivityHost;

public abstract class BaseActivityViewController implements LifecycleEventObserver {

    public BaseActivityViewController(ActivityHost host) {
        new Handler();
        host.getBaseActivity().getLifecycle().addObserver(this);
    }

    public void onDestroyed() {

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroyed();
        }
    }
}
