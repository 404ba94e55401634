/*
 * Save callback that reports failure through the atomics it shares with its creator: onError sets
 * the flag and stores the message, while onSuccess does nothing. The creator reads the atomics
 * after the save to learn how it went.
 */
package ui.result;

import com.ms.scanner.ui.result.ResultViewController;

import app.image.callback.SaveCallback;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ResultFileCallback implements SaveCallback {

    public final AtomicBoolean failed;
    public final AtomicReference<String> errorMessage;

    public ResultFileCallback(ResultViewController resultViewController, AtomicBoolean failed, AtomicReference<String> errorMessage) {
        this.failed = failed;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onSuccess(File file) {
    }

    /**
     * Only the latest message is kept; a second error overwrites the first, and the flag stays
     * true.
     */
    @Override
    public void onError(int code, String message) {
        failed.set(true);
        errorMessage.set(message);
    }
}
