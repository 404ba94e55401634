/*
 * Actions that the main screen's pages ask their host for: opening the camera, album, settings,
 * crop, result and history item pages, reporting album changes, animating the select bar, and
 * checking whether a photo may be taken.
 */
package ui.mainbottom;

import android.view.View;

import app.album.AlbumItem;
import com.telsavan.medialib.album.entity.Photo;
import com.ms.scanner.db.HistoryDBEntity;

public interface MainBottomListener {

    void toCameraPage(View view);

    void showAlbumFragment();

    void openHistoryItem(HistoryDBEntity entity);

    void openSettings();

    void openCropPage(View positionView, Photo photo, int mode);

    void onAlbumDataChanged(AlbumItem albumItem);

    void animateSelectBar(boolean show, int duration);

    void openResultPage(String flowKey);

    boolean canTakePhoto();

}
