/*
 * Save callback that writes failure into the flag and message holder its creator passes in, and
 * ignores success. Since both are atomics, a value set on the saving thread is visible to a reader
 * on another thread.
 */
package ui.result;

import com.ms.scanner.ui.result.ResultViewController;

import app.image.callback.SaveCallback;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ResultStatusCallback implements SaveCallback {

    public final AtomicBoolean failed;
    public final AtomicReference<String> errorMessage;

    public ResultStatusCallback(ResultViewController resultViewController, AtomicBoolean failed, AtomicReference<String> errorMessage) {
        this.failed = failed;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onSuccess(File file) {
    }

    /**
     * A later error replaces the stored message; the flag is never reset here.
     */
    @Override
    public void onError(int code, String message) {
        failed.set(true);
        errorMessage.set(message);
    }

}
