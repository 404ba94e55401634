/*
 * Holds one album's name, folder path, cover image path and its photos, which addPhoto appends one
 * at a time.
 */
package app.album;

import com.telsavan.medialib.album.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumItem {
    public String name;
    public String folderPath;
    public String coverImagePath;
    public List<Photo> photos;

    public AlbumItem(String name, String folderPath, String coverImagePath) {
        this.name = name;
        this.folderPath = folderPath;
        this.coverImagePath = coverImagePath;
        // A synchronized list lets several threads add photos to one album; any code that iterates
        // photos must still hold the list's lock itself.
        photos = Collections.synchronizedList(new ArrayList<Photo>());
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    @Override
    public String toString() {
        return "AlbumItem{" +
                "name='" + name + '\'' +
                ", folderPath='" + folderPath + '\'' +
                ", coverImagePath='" + coverImagePath + '\'' +
                ", photos=" + photos +
                '}';
    }
}
