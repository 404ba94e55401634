/*
 * Save callback whose success and error handlers both do nothing, so the result of a save is
 * discarded.
 */
package ui.result;

import com.ms.scanner.ui.result.ResultViewController;

import app.image.callback.SaveCallback;

import java.io.File;

public class ResultNoopCallback implements SaveCallback {

    public ResultNoopCallback(ResultViewController resultViewController) {
    }

    @Override
    public void onSuccess(File file) {
    }

    @Override
    public void onError(int code, String message) {
    }
}
