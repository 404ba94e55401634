// Stand-in for Fresco's DraweeController (com.facebook.drawee.interfaces), not served by the
// registry: the controller type a SimpleDraweeView takes.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
