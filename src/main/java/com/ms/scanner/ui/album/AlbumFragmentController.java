/*
 * Links the album screen's AlbumView to AlbumManager scans, tracking the selected album and
 * feeding photos, load progress and the common-album strip to the view. The constructor restores
 * the last album from settings and registers for album and foreground callbacks; selectAlbum
 * switches between album-listener mode for 所有照片 and callback-listener mode for a single folder.
 * Scan and load callbacks fall back to 所有照片 and save it when the chosen folder has vanished.
 * Returning to the foreground after more than a second restarts the update, and release
 * unregisters everything.
 */
package com.ms.scanner.ui.album;

import android.text.TextUtils;

import com.telsavan.medialib.album.entity.Photo;
import com.ms.scanner.ui.base.BaseFragmentViewController;

import app.privacy.DebugLog;
import app.privacy.ForegroundTracker;
import app.privacy.TipDialogs;
import album.model.AlbumListener;
import album.model.AlbumManager;
import album.model.AlbumModel;
import app.album.AlbumItem;
import app.settings.AlbumSettings;
import album.ui.AlbumView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册的Fragment的Controller，持有AlbumView实例的引用，通过他實現关联
 */
public class AlbumFragmentController extends BaseFragmentViewController implements AlbumListener, ForegroundTracker.ForegroundListener {

    // 进入后台的时间
    public long lastPauseTime = 0L;

    // 当前相册名
    public String albumName = "所有照片";

    public AlbumView fragmentView;


    public AlbumFragmentController(AlbumView rootView) {
        super(rootView);

        fragmentView = rootView;

        // Replaces the field default with the saved album, so the page reopens on the folder last
        // selected.
        albumName = AlbumSettings.getFirstAlbum();

        AlbumManager.getInstance().setAlbumListener(this, true);

        ForegroundTracker.getInstance().addListener(this);
    }


    /**
     * 扫描数据库完成
     */
    @Override
    public void onScanFinished(boolean hasUpdate) {

        DebugLog.logFailure("AlbumFragmentController", "showAll:" + this.albumName);

        loadAlbumList();

        // 所有照片 is shown directly, without the lookup below.
        if (TextUtils.equals("所有照片", this.albumName)) {
            this.fragmentView.showAlbum(albumName, hasUpdate);
            return;
        }

        boolean hasCurrentAlbum = false;

        // Matches by name only; the loop keeps going after a match, and a null album list leaves
        // hasCurrentAlbum false, which triggers the fallback.
        if (AlbumModel.getInstance().getAlbums() != null && AlbumModel.getInstance().getAlbums().items != null) {
            List<AlbumItem> albumItems = AlbumModel.getInstance().getAlbums().items;
            for (int i = 0; i < albumItems.size(); ++i) {
                AlbumItem albumItem = albumItems.get(i);
                if (albumItem != null && TextUtils.equals(albumItem.name, this.albumName)) {
                    hasCurrentAlbum = true;
                }
            }
        }
        if (!hasCurrentAlbum) {
            TipDialogs.showWarning("您选中的文件夹不存在，自动跳转到\'所有照片\'");
            selectAlbum("所有照片");
            this.fragmentView.showAlbum("所有照片", hasUpdate);
            AlbumSettings.setFirstAlbum("所有照片");
        } else {
            this.fragmentView.showAlbum(this.albumName, hasUpdate);
        }

    }

    //分批加载的照片回调
    @Override
    public void onAlbumPhotosReady(List<Photo> photos, boolean all) {
        DebugLog.logFailure("AlbumFragmentController", "AlbumFragmentController show50");
        if (photos == null) return;
        if (all) {
            // A full batch of exactly 100 photos is matched against the view: the view's photos
            // are copied up to and including the one equal to the batch's last photo, and that
            // prefix plus the batch goes to refreshPhotos. If the last photo is null or not found,
            // control falls through to the progress update.
            if (photos.size() == 100) {
                Photo lastPhoto = photos.get(photos.size() - 1);
                List<Photo> currentPhotos = this.fragmentView.getPhotos();
                List<Photo> replacedPhotos = new ArrayList<>();
                for (int i = 0; i < currentPhotos.size(); ++i) {
                    if (lastPhoto == null) {
                        continue;
                    }
                    replacedPhotos.add(currentPhotos.get(i));
                    if (lastPhoto.equals(currentPhotos.get(i))) {

                        this.fragmentView.refreshPhotos(replacedPhotos, photos);
                        return;
                    }
                }
            }
            // Progress is a percentage of the model's photo count, e.g. 50 photos of 200 gives
            // 25.0; a count of zero yields an infinite or NaN float.
            this.fragmentView.onPullProgress(photos.size() * 100.0F / AlbumModel.getInstance().getPhotoCount());
            return;
        }

        //如果文件夹带有所有照片，则进行图片加载后不过滤，加到所有照片里去
        if (TextUtils.equals(this.albumName, "所有照片")) {
            this.fragmentView.appendPhotos(photos);
        } else {
            // Photos are filtered by exact album name, so a batch holding none of this folder's
            // photos appends an empty list.
            List<Photo> newPhotos = new ArrayList<>();
            //如果文件夹不带有所有照片，则进行图片加载后过滤出属于该文件夹的照片
            for (int j = 0; j < photos.size(); ++j) {
                Photo photo = photos.get(j);
                if (TextUtils.equals(photo.album, this.albumName)) {
                    newPhotos.add(photo);
                }
            }
            //并且更改标题
            this.fragmentView.appendPhotos(newPhotos);
            this.fragmentView.setTitle(this.albumName);
        }
    }

    public void loadAlbum() {
        AlbumManager.getInstance().setCurrentAlbum(this.albumName);
        AlbumManager.getInstance().startUpdate();
    }

    // 刷新常用相册列表
    public void loadAlbumList() {
        if (!AlbumSettings.isShowUsuallyAlbum()) {
            //如果不用展示的话，就清空所有的数据
            this.fragmentView.showUsuallyAlbums(null);
            return;
        }
        try {
            List<String> names = AlbumSettings.getUsuallyAlbums();
            List<AlbumItem> list = AlbumModel.getInstance().getAlbums().items;
            List<AlbumItem> newList = new ArrayList<>();
            AlbumItem allItem = null;
            // An album is kept when its name is in the saved list, while the 所有照片 item is
            // remembered even when it is not.
            for (int i = 0; i < list.size(); ++i) {
                AlbumItem albumItem = list.get(i);
                if (albumItem != null) {
                    if (names.contains(albumItem.name)) {
                        newList.add(albumItem);
                    }
                    if ("所有照片".equals(albumItem.name)) {
                        allItem = albumItem;
                    }
                }
            }
            // Remove then add moves 所有照片 to the end, or appends it when it was not saved, e.g.
            // saved [A] with albums 所有照片 and A gives [A, 所有照片].
            if (allItem != null) {
                newList.remove(allItem);
                newList.add(allItem);
            }
            this.fragmentView.showUsuallyAlbums(newList);

        } catch (Throwable e) {
            e.printStackTrace();
            this.fragmentView.showUsuallyAlbums(null);
        }
    }

    // 相册更新回调
    @Override
    public void onAlbumPhotosLoaded(List<Photo> photos, boolean all) {

        // 如果列表为空，相册已经被删除的情况
        if (photos == null || photos.size() == 0) {
            // An empty result is treated as a deleted album only when the item is gone or its
            // folder no longer exists on disk; otherwise the view is left unchanged.
            AlbumItem albumItem = AlbumModel.getInstance().getAlbums().getItem(this.albumName);
            if (albumItem == null || !new File(albumItem.folderPath).exists()) {
                TipDialogs.showWarning("您选中的文件夹不存在，自动跳转到\'所有照片\'");
                selectAlbum("所有照片");
                this.fragmentView.showAlbum("所有照片", all);
                AlbumSettings.setFirstAlbum("所有照片");
            }
            return;
        }

        this.fragmentView.setPhotos(photos, all);
    }


    // App进入后台
    @Override
    public void onBackground() {
        lastPauseTime = System.currentTimeMillis();
    }

    // App进入前台，回调里拉取相册
    @Override
    public void onForeground() {
        // lastPauseTime starts at 0, so a first foreground call always refreshes; after a
        // background gap of 1000 ms or less, e.g. 800 ms, nothing is reloaded.
        if (System.currentTimeMillis() - lastPauseTime > 1000L) {
            AlbumManager.getInstance().startUpdate();
            AlbumManager.getInstance().setCurrentAlbum(this.albumName);
        }
    }


    // 页面销毁时注销监听，之后的扫描结果不再回调到已销毁的页面
    public void release() {
        // Each hook is cleared only while it still points at this controller, so a registration
        // made by another listener survives.
        if (AlbumManager.getInstance().albumListener == this) {
            AlbumManager.getInstance().setAlbumListener(null, false);
        }
        if (AlbumManager.getInstance().callbackListener == this) {
            AlbumManager.getInstance().setCallbackListener(null);
        }
        ForegroundTracker.getInstance().listeners.remove(this);
    }

    // 选择相册
    public void selectAlbum(String albumName) {

        this.albumName = albumName;

        // Exactly one of the two manager hooks points here: the album listener for 所有照片, the
        // callback listener for any other folder.
        if (!"所有照片".equals(this.albumName)) {
            AlbumManager.getInstance().setAlbumListener(null, false);
            AlbumManager.getInstance().setCallbackListener(this);
        } else {
            AlbumManager.getInstance().setAlbumListener(this, false);
            AlbumManager.getInstance().setCallbackListener(null);
        }

    }
}
