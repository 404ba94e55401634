// Stand-in for Fresco's AbstractDraweeControllerBuilder (com.facebook.drawee.controller), not
// served by the registry: collects the image request and builds the controller that a
// SimpleDraweeView loads.
package com.facebook.drawee.controller;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public abstract class AbstractDraweeControllerBuilder<BUILDER extends AbstractDraweeControllerBuilder<BUILDER, REQUEST>, REQUEST> {
    private REQUEST imageRequest;

    @SuppressWarnings("unchecked")
    public BUILDER setImageRequest(REQUEST imageRequest) {
        this.imageRequest = imageRequest;
        return (BUILDER) this;
    }

    /** Fresco reuses the old controller's resources; here every build makes a fresh controller. */
    @SuppressWarnings("unchecked")
    public BUILDER setOldController(DraweeController oldController) {
        return (BUILDER) this;
    }

    public AbstractDraweeController build() {
        return new AbstractDraweeController((ImageRequest) imageRequest);
    }
}
