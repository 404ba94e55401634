package com.ms.scanner.ui.base;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import app.ui.base.ActivityHost;
import c.p.p;
import c.p.r;

public abstract class BaseActivityViewController implements p {

    public BaseActivityViewController(ActivityHost host) {
        new Handler();
        host.getBaseActivity().getLifecycle().a(this);
    }

    public void onDestroyed() {

    }

    @Override
    public void a(@NonNull r source, @NonNull Lifecycle.Event event) {
        // Only ON_DESTROY is forwarded to onDestroyed. Every other lifecycle event is ignored, so
        // onDestroyed is the subclass's only teardown hook.
        if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroyed();
        }
    }
}
