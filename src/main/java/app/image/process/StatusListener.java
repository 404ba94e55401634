/*
 * Receives presenter status events with their arguments, plus the current wrapper when a listener
 * is added.
 */
package app.image.process;

import app.image.model.ImgResultWrapper;

public interface StatusListener {

    void onStatus(String type, ImgResultWrapper wrapper, Object... args);

    void onWrapperChanged(ImgResultWrapper wrapper);
}
