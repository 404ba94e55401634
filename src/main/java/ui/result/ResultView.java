package ui.result;

import android.graphics.Bitmap;

import app.ui.base.ActivityHost;

/**
 * Page that shows a result bitmap, with a flag for whether it is finished.
 */
public interface ResultView extends ActivityHost {

    String getDocumentTitle();

    void showResult(Bitmap bitmap, boolean finished);

}
