/*
 * Calls the album page offers for its shortcut strip, title, album choice, photo list updates and
 * pull progress, with getPhotos reading back the grid's current list.
 */
package album.ui;

import com.telsavan.medialib.album.entity.Photo;

import app.album.AlbumItem;
import app.ui.base.PageMarker;

import java.util.List;

public interface AlbumView extends PageMarker {
    void showUsuallyAlbums(List<AlbumItem> albums);

    List<Photo> getPhotos();

    void onPullProgress(float percent);

    void setTitle(String title);

    void showAlbum(String albumName, boolean toTop);

    void refreshPhotos(List<Photo> deleted,List<Photo> adds);

    void setPhotos(List<Photo> photos, boolean copy);

    void appendPhotos(List<Photo> photos);
}
