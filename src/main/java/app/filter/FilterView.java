/*
 * Screen contract for the filter page: showing filter items and previews, rotating, adding items
 * and opening the result page by flow key.
 */
package app.filter;

import android.graphics.Bitmap;

import app.image.model.FilterItem;
import app.ui.base.ActivityHost;

import java.util.List;

public interface FilterView extends ActivityHost {
    void showItems(List<FilterItem> items, boolean adjustBound);

    void rotateBy(float degrees, boolean animate);
    void showItemAdded(FilterItem item, boolean stopPreview);
    void openResultPage(String flowKey);
    void showPreview(Bitmap bitmap);}
