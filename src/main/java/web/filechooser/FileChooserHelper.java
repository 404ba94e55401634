/*
 * Connects a WebView file chooser to an activity result. openChooser launches the chooser intent
 * and keeps the page's callback, and handleResult, fed from the activity's result handling,
 * answers it with the picked URIs or null. One callback is pending at a time, and each path that
 * answers it also clears it.
 */
package web.filechooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.annotation.Nullable;

public class FileChooserHelper {

    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Results carrying any other request code are left to the caller.
     */
    public int requestCode = 12201;

    /**
     * 打开文件选择器
     */
    public boolean openChooser(Activity activity,
                               ValueCallback<Uri[]> filePathCallback,
                               WebChromeClient.FileChooserParams fileChooserParams) {

        // A callback still waiting from an earlier chooser is answered with null before being
        // replaced.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }

        this.filePathCallback = filePathCallback;

        Intent intent = fileChooserParams.createIntent();
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the intent, the new callback is neither kept nor answered here
            // and false is returned.
            this.filePathCallback = null;
            return false;
        }
        return true;
    }

    /**
     * 解析选择结果
     */
    public boolean handleResult(int requestCode, int resultCode, @Nullable Intent intent) {

        if (requestCode == this.requestCode) {
            // With no callback pending (e.g. the activity was recreated while picking) there is
            // nothing to answer.
            if (filePathCallback == null) {
                return true;
            }
            if (resultCode == Activity.RESULT_OK && intent != null) {

                Uri[] results = null;
                // Several picks arrive as clip data, one URI per item, and take precedence over a
                // single pick in the intent data.
                if (intent.getClipData() != null) {
                    int count = intent.getClipData().getItemCount();
                    results = new Uri[count];
                    for (int i = 0; i < count; i++) {
                        results[i] = intent.getClipData().getItemAt(i).getUri();
                    }
                } else if (intent.getData() != null) {
                    results = new Uri[]{intent.getData()};
                }

                if (results != null) {
                    this.filePathCallback.onReceiveValue(results);
                } else {
                    // An OK result carrying no URI answers null, just as cancellation does below.
                    this.filePathCallback.onReceiveValue(null);
                }

                filePathCallback = null;
            } else {
                this.filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }

            // True means the request code matched, even when no callback was waiting.
            return true;
        }
        return false;
    }

}
