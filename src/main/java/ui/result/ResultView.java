package ui.result;

import android.graphics.Bitmap;

import app.ui.base.ActivityHost;

/**
 * Page that shows a result bitmap, with a flag for whether a filter was applied.
 */
public interface ResultView extends ActivityHost {

    String getDocumentTitle();

    void showResult(Bitmap bitmap, boolean isFiltered);

}
