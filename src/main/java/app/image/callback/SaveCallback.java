/*
 * Defines the result callback for an image save or copy.
 */
package app.image.callback;

import java.io.File;

public interface SaveCallback {
    void onSuccess(File finalSavePath);
    void onError(int errCode, String errMsg);
}
