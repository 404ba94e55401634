/*
 * Reads image entries from the Android MediaStore and groups them into albums. scanAllPhotos
 * queries every external image, newest first. It drops entries with no path or MIME type, files
 * under 3 KB, GIFs and video types, then rebuilds the shared AlbumList as one "所有照片" album plus
 * one album per folder name. scanFolder applies the same filter to a path-prefix query and returns
 * a new list without touching the albums.
 */
package album.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.telsavan.medialib.album.entity.Photo;

import app.album.AlbumItem;
import app.album.AlbumList;
import app.core.MainApplication;
import app.privacy.DebugLog;
import app.privacy.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 对图片相册数据操作类
 */

public class AlbumModel {
    // 保证其它线程同步使用
    public static volatile AlbumModel instance;
    /**
     * Photos from folders named here are kept out of the all-photos album but still get their own
     * folder album; a null or empty list means no filtering.
     */
    public List<String> folderFilter = new ArrayList<>();
    public int photoCount;

    public static AlbumModel getInstance() {
        if (instance == null) {
            synchronized (AlbumModel.class) {
                if (instance == null) {
                    instance = new AlbumModel();
                }
            }
        }
        return instance;
    }

    /**
     * 设置文件夹过滤
     */
    public void setFolderFilter(List<String> filter) {
        this.folderFilter = filter;
    }

    /**
     * Cleared and rebuilt only when the full query returns at least one row, so a null or empty
     * result leaves the previous albums in place.
     */
    public AlbumList albums = new AlbumList();

    public int getPhotoCount() {
        return photoCount;
    }

    public void scanAllPhotos() {
        DebugLog.logEvent("AlbumModel", "AlbumModel cursor开始扫描");
        boolean hasFilter = false;
        if (folderFilter != null && folderFilter.size() > 0) {
            hasFilter = true;
        }
        Context context = MainApplication.getInstance();
        final Uri CONTENT_URI = MediaStore.Images.Media.getContentUri("external");
        ContentResolver contentResolver = context.getContentResolver();
        // The loop reads columns by position 0 to 5 rather than by name, so reordering this list
        // changes which value lands in each field.
        List<String> columns = new ArrayList<>();
        columns.add(MediaStore.MediaColumns._ID);//0
        columns.add(MediaStore.MediaColumns.DATA);//1
        columns.add(MediaStore.MediaColumns.DISPLAY_NAME);//2
        columns.add(MediaStore.MediaColumns.DATE_MODIFIED);//3
        columns.add(MediaStore.MediaColumns.MIME_TYPE);//4
        columns.add(MediaStore.MediaColumns.SIZE);//5
        columns.add(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);//6
        String[] columnsStr = new String[columns.size()];
        columnsStr = columns.toArray(columnsStr);
        // No selection means every external image, and DATE_MODIFIED DESC means each album
        // receives its photos through addPhoto newest first.
        Cursor cursor = contentResolver.query(CONTENT_URI, columnsStr, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            DebugLog.logEvent("AlbumModel", "AlbumModel cursor == null");

        } else if (cursor.moveToFirst()) {
            // Init values
            albums.clear();
            String photoPath;
            String photoName;
            long addDate;
            String mimeType;
            long size;
            ArrayList<Photo> photos = new ArrayList<>();
            AlbumItem currentAlbum = null;
            // BUCKET_DISPLAY_NAME is the seventh projected column, so this is 6 when the provider
            // supplies it and -1 when it does not. The > 0 test below then chooses between the
            // cursor value and the path fallback.
            int idxFolderName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            long startTime = System.currentTimeMillis();
            do {
                cursor.getLong(0);
                photoPath = cursor.getString(1);
                photoName = cursor.getString(2);
                addDate = cursor.getLong(3);
                mimeType = cursor.getString(4);
                size = cursor.getLong(5);
                if (TextUtils.isEmpty(photoPath) || TextUtils.isEmpty(mimeType)) {
                    continue;
                }

                // 3 * 1024 = 3072 bytes, so a 3000-byte file is skipped and a 4000-byte one is
                // kept.
                if (size < 3 * 1024) continue;
                // A suffix match, so either a path ending in .gif or a MIME type of image/gif
                // drops the entry.
                if (photoPath.endsWith("gif") || mimeType.endsWith("gif"))
                    continue;


                if (mimeType.contains("video")) {
                    continue;
                }

                // 创建photo
                Photo photo = new Photo(photoName, photoPath, addDate, size, mimeType);
                // Right after the clear the list is empty, so the first kept photo creates the
                // all-photos album with an empty folder path and that photo's path; later rows
                // reuse currentAlbum.
                if (albums.isEmpty()) {
                    // 如果相册为空，向专辑集添加"所有照片
                    albums.addIfAbsent("所有照片", "", photoPath);
                    currentAlbum = albums.getItem("所有照片");
                }
                String folderName;
                if (idxFolderName > 0) {
                    folderName = cursor.getString(idxFolderName);
                } else {// 如果游标有效，从cursor获取folder name，否则打算自己
                    // For /sdcard/DCIM/Camera/a.jpg the path is cut at its last slash to
                    // /sdcard/DCIM/Camera and passed to StringUtils.lastPathSegment. A path with
                    // no slash skips the row entirely.
                    int idx = photoPath.lastIndexOf("/");
                    if (idx == -1) continue;
                    folderName = StringUtils.lastPathSegment(photoPath.substring(0, idx));
                }

                // A null or empty folder name groups the photo under "根目录".
                if (TextUtils.isEmpty(folderName)) {
                    folderName = "根目录";
                }
                photo.album = folderName;

                photos.add(photo);

                // in case we have folderFilter
                if (hasFilter) {
                    // With a filter, photos from listed folders stay out of the all-photos album
                    // but still reach their folder album below.
                    if (!folderFilter.contains(folderName) && currentAlbum != null) {
                        currentAlbum.addPhoto(photo);
                    }
                }
                // otherwise, add all photos into albums
                else {
                    if (currentAlbum != null)
                        currentAlbum.addPhoto(photo);
                }

                // check if folder name is existed
                if (albums.getItem(folderName) == null) {
                    int idx = photoPath.lastIndexOf("/");
                    if (idx == -1) {
                        // The photo is already in the all-photos album at this point; only its
                        // folder album is skipped.
                        continue;
                    } else {
                        String folderPath = photoPath.substring(0, idx);
                        // add new album
                        albums.addIfAbsent(folderName, folderPath, photoPath);
                    }
                }

                // 不管是否是新的文件夹，都要add
                if (albums.getItem(folderName) != null) {
                    albums.getItem(folderName).addPhoto(photo);
                }
                photo.album = folderName;

            } while (cursor.moveToNext());
            cursor.close();

            DebugLog.logEvent("kkmAlbum","耗时：" + (System.currentTimeMillis() - startTime));
            DebugLog.logEvent("AlbumModel", "AlbumModel cursor扫描完成");
        }
        photoCount = 0;
    }

    /**
     * Returns the photos under folderPath, newest first, with the same skips as scanAllPhotos. A
     * null cursor or no rows give an empty list, and albumName appears only in log messages.
     */
    public ArrayList<Photo> scanFolder(String albumName, String folderPath) {
        DebugLog.logEvent("AlbumModel", "AlbumModel cursor开始扫描文件夹：" + albumName);
        ArrayList<Photo> photos = new ArrayList<>();
        Context context = MainApplication.getInstance();
        final Uri CONTENT_URI = MediaStore.Images.Media.getContentUri("external");
        ContentResolver contentResolver = context.getContentResolver();
        List<String> columns = new ArrayList<>();
        columns.add(MediaStore.MediaColumns._ID);//0
        columns.add(MediaStore.MediaColumns.DATA);//1
        columns.add(MediaStore.MediaColumns.DISPLAY_NAME);//2
        columns.add(MediaStore.MediaColumns.DATE_MODIFIED);//3
        columns.add(MediaStore.MediaColumns.MIME_TYPE);//4
        columns.add(MediaStore.MediaColumns.SIZE);//5
        columns.add(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);//6
        String[] columnsStr = new String[columns.size()];
        columnsStr = columns.toArray(columnsStr);
        // LIKE with folderPath + "%" is a prefix match, so images in subdirectories, and in
        // sibling directories whose path starts with the same text, are returned too.
        Cursor cursor = contentResolver.query(CONTENT_URI, columnsStr, "_data like ?", new String[]{folderPath + "%"}, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

        if (cursor == null) {
            DebugLog.logEvent("AlbumModel", "AlbumModel cursor == null");

        } else if (cursor.moveToFirst()) {
            // Init values
            String photoPath;
            String photoName;
            long addDate;
            String mimeType;
            long size;
            ArrayList<Photo> list = new ArrayList<>();
            int idxFolderName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            do {
                cursor.getLong(0);
                photoPath = cursor.getString(1);
                photoName = cursor.getString(2);
                addDate = cursor.getLong(3);
                mimeType = cursor.getString(4);
                size = cursor.getLong(5);
                if (TextUtils.isEmpty(photoPath) || TextUtils.isEmpty(mimeType)) {
                    continue;
                }

                if (size < 3 * 1024) continue;
                if (photoPath.endsWith("gif") || mimeType.endsWith("gif"))
                    continue;


                if (mimeType.contains("video")) {
                    continue;
                }

                // 创建photo
                Photo photo = new Photo(photoName, photoPath, addDate, size, mimeType);
                // The photo is stored before its folder name is worked out, so a row skipped by
                // the slash check below is still returned, just without an album name.
                list.add(photo);
                photos.add(photo);
                String folderName;
                if (idxFolderName > 0) {
                    folderName = cursor.getString(idxFolderName);
                } else {// 如果游标有效，从cursor获取folder name，否则打算自己
                    int idx = photoPath.lastIndexOf("/");
                    if (idx == -1) continue;
                    folderName = StringUtils.lastPathSegment(photoPath.substring(0, idx));
                }

                if (TextUtils.isEmpty(folderName)) {
                    folderName = "根目录";
                }
                photo.album = folderName;

            } while (cursor.moveToNext());
            cursor.close();

            DebugLog.logEvent("AlbumModel", "AlbumModel cursor扫描完成文件夹：" + albumName);
        }
        return photos;
    }

    public AlbumList getAlbums() {
        return albums;
    }
}
