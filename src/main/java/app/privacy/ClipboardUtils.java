/*
 * Copies plain text to the system clipboard under a fixed label, optionally showing a tip on
 * success or failure.
 */
package app.privacy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import app.core.MainApplication;

public class ClipboardUtils {

    public static String clipLabel = "MsClipKey";

    public static void copyToClipboard(String content, String alertMsg) {
        ClipboardManager clipboard = (ClipboardManager) MainApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no message appears, even when alertMsg
        // is set.
        if (clipboard != null) {
            try {
                ClipData clip = ClipData.newPlainText(clipLabel, content);
                clipboard.setPrimaryClip(clip);
                // An empty or null alertMsg means copy silently; the same check also suppresses
                // the failure warning below.
                if(!TextUtils.isEmpty(alertMsg)) {
                    TipDialogs.showInfo(alertMsg);
                }
            } catch (Throwable t) {
                if(!TextUtils.isEmpty(alertMsg)) {
                    TipDialogs.showWarning("复制到剪切板失败");
                }
            }
        }
    }
}
