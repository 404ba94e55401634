// Stand-in for Fresco's PipelineDraweeControllerBuilder (com.facebook.drawee.backends.pipeline),
// not served by the registry: builds a controller for an ImageRequest.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder
        extends AbstractDraweeControllerBuilder<PipelineDraweeControllerBuilder, ImageRequest> {
}
