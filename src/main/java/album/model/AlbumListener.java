/*
 * Callback contract through which AlbumManager reports a finished full scan and the photo lists of
 * an album.
 */
package album.model;

import com.telsavan.medialib.album.entity.Photo;

import java.util.List;

public interface AlbumListener {
    void onScanFinished(boolean hasUpdate);

    void onAlbumPhotosReady(List<Photo> result, boolean globalUpdate);

    void onAlbumPhotosLoaded(List<Photo> result, boolean globalUpdate);
}
