/*
 * Runs photo scans in the background for the rest of the app and passes the results to two
 * listeners, all through one shared instance. A full scan runs AlbumModel.scanAllPhotos on
 * ThreadPoolManager and then posts finishScan to the application handler. finishScan tells
 * albumListener whether the scan was an update, then sets the scanFinished and scanning flags.
 * setCurrentAlbum queues queryTask, which rescans one folder and gives its photos to
 * callbackListener.
 */
package album.model;

import com.telsavan.medialib.album.entity.Photo;

import app.album.AlbumItem;
import app.core.MainApplication;
import app.privacy.DebugLog;

import e.f.b.task.Task;
import e.f.b.task.ThreadPoolManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlbumManager {
    // 保证其它线程同步使用
    public static volatile AlbumManager instance;
    public AlbumListener albumListener;
    public AlbumListener callbackListener;

    public Task scanTask = new Task() {
        @Override
        public void run() {
            DebugLog.logEvent("AlbumManager", "manager run，准备扫描照片");
            AlbumModel.getInstance().scanAllPhotos();
            // finishScan is posted to the application handler rather than called here, so
            // albumListener is notified from that handler's thread.
            MainApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    finishScan();
                }
            });
        }
    };

    public Task queryTask = new Task() {
        @Override
        public void run() {
            DebugLog.logEvent("AlbumManager", "manager run，准备扫描照片");
            // albumName is read when the task runs, not when it is queued. A later setCurrentAlbum
            // call can therefore change which folder gets scanned; a name the model lacks by then
            // has no folder, and nothing is scanned or reported.
            String name = albumName;
            AlbumItem album = AlbumModel.getInstance().getAlbums().getItem(name);
            if (album == null) {
                return;
            }
            ArrayList<Photo> photos = AlbumModel.getInstance().scanFolder(name, album.folderPath);
            if (callbackListener != null) {
                // Called straight from the task, without the handler post that scanTask uses, and
                // always with true as the update flag.
                callbackListener.onAlbumPhotosLoaded(photos,true);
            }
        }
    };

    public AtomicBoolean scanFinished = new AtomicBoolean(false);
    /**
     * True only between startUpdate and the next finishScan, and listeners receive its value as
     * hasUpdate, so a scan started by startScan alone reports false.
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);
    // 当前相册名字
    public String albumName = "所有照片";

    public static AlbumManager getInstance() {
        if (instance == null) {
            synchronized (AlbumManager.class) {
                if (instance == null) {
                    instance = new AlbumManager();
                }
            }
        }
        return instance;
    }

    // 外部调用更新
    public synchronized void startUpdate() {
        DebugLog.logEvent("AlbumManager", "manager update，更新扫描照片");
        scanning.set(true);
        ThreadPoolManager.getInstance().execute(scanTask);
    }

    // 扫描完成通知回调
    public final synchronized void finishScan() {
        DebugLog.logEvent("AlbumManager", "manager finish，扫描完成");
        if (albumListener != null) {
            albumListener.onScanFinished(scanning.get());
        }
        scanFinished.set(true);
        scanning.set(false);
    }

    // 注册监听
    public synchronized void setAlbumListener(AlbumListener albumListener, boolean needCallback) {
        DebugLog.logEvent("AlbumManager", "manager setAlbumListener，注册监听：" + albumListener);
        this.albumListener = albumListener;
        if (albumListener != null && needCallback) {
            // A finished scan is replayed at once. Otherwise, if albums already exist and the
            // all-photos album holds more than 100 photos, that album's own list is handed over
            // early: 150 photos triggers onAlbumPhotosReady, 80 triggers nothing.
            if (scanFinished.get()) {
                albumListener.onScanFinished(scanning.get());
            } else if (AlbumModel.getInstance().getAlbums().items.size() > 0) {
                final AlbumItem item = AlbumModel.getInstance().getAlbums().getItem("所有照片");
                if (item != null && item.photos.size() > 100)
                    albumListener.onAlbumPhotosReady(item.photos, scanning.get());
            }
        }
    }

    // 外部调用扫描
    public synchronized void startScan() {
        DebugLog.logEvent("AlbumManager", "manager start，准备扫描照片");
        scanFinished.set(false);
        ThreadPoolManager.getInstance().execute(scanTask);
    }

    public void setCallbackListener(AlbumListener listener) {
        this.callbackListener = listener;
    }

    public synchronized void setCurrentAlbum(String name) {
        albumName = name;
        // The all-photos album is built by the full scan and needs no folder query. A name the
        // model lacks also queues nothing, though albumName has already changed.
        if ("所有照片".equals(name))
            return;
        if (AlbumModel.getInstance().getAlbums().getItem(name) != null) {
            ThreadPoolManager.getInstance().execute(queryTask);
        }
    }
}
