/*
 * Drives the album tab of the main screen over JPEG pictures drawn into a temporary folder, which
 * the "media.dir" property makes the media store read. start() draws four pictures in Camera and
 * Download with staggered ages, accepts consent, taps the in-app storage prompt, and answers the
 * permission request as granted by hand. The helpers read the fragment's photo names, the album
 * title, grid cells by adapter position and the texts of the latest dialog. Later tests go past
 * the UI into AlbumManager, AlbumModel, ForegroundTracker and the MediaProvider to check batch
 * merging, listener cleanup, the missing-album fallback and the scan's filtering and order.
 */
package com.ms.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.crop.CropActivity;
import com.ms.scanner.ui.main.MainFrameActivity;
import com.ms.scanner.ui.preview.PreviewActivity;
import com.ms.scanner.ui.setting.SettingActivity;
import com.telsavan.medialib.album.entity.Photo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import album.model.AlbumManager;
import album.model.AlbumModel;
import app.privacy.ForegroundTracker;
import app.settings.AlbumSettings;
import app.album.AlbumList;
import e.f.b.login.UserController;
import scanner.history.HistoryDBManager;

/** The album tab over a media store of pictures drawn here, in two folders (Camera, Download). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlbumTabTest {
    /**
     * TemporaryFolder gives each test a new empty root and deletes it afterward, so pictures never
     * pass from one test to another.
     */
    @Rule
    public TemporaryFolder media = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // The property is cleared so a later test does not scan this test's deleted folder.
        System.clearProperty("media.dir");
        // One test turns on real draw traversals; turning them off here keeps the others on
        // Robolectric's default.
        ShadowView.setUseRealDrawTraversals(false);
        Fresh.reset();
    }

    /**
     * Draws a portrait picture, fills it with a colour from the name's hash and writes the name on
     * it, so every picture looks different.
     */
    private File picture(String folder, String name, int size, int minutesAgo) throws IOException {
        File dir = new File(media.getRoot(), folder);
        dir.mkdirs();
        // Width is three quarters of size: 800 gives a 600 x 800 bitmap, 8 gives 6 x 8.
        Bitmap bitmap = Bitmap.createBitmap(size * 3 / 4, size, Bitmap.Config.ARGB_8888);
        // floorMod keeps the hue in 0 to 359 even when hashCode is negative, where % would give a
        // negative hue.
        new Canvas(bitmap).drawColor(Color.HSVToColor(new float[]{Math.floorMod(name.hashCode(), 360), 0.7f, 0.8f}));
        Paint paint = new Paint();
        // Text size is size / 8, 100 px for size 800, drawn from x 50 at y 400.
        paint.setTextSize(size / 8f);
        paint.setColor(Color.WHITE);
        new Canvas(bitmap).drawText(name, size / 16f, size / 2f, paint);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The age fixes the newest-first order: 30 minutes ago is now minus 1,800,000 ms.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
        return file;
    }

    /** From the start: consent, then the storage prompt, allowed in the system's dialog. */
    private StartHost start() throws IOException {
        // Ages 30, 10, 20 and 5 minutes make the newest-first order dl2, cam2, dl1, cam1, mixing
        // both folders.
        picture("Camera", "cam1.jpg", 800, 30);
        picture("Camera", "cam2.jpg", 800, 10);
        picture("Download", "dl1.jpg", 800, 20);
        picture("Download", "dl2.jpg", 800, 5);
        System.setProperty("media.dir", media.getRoot().getPath());
        StartHost host = new StartHost();
        host.launch();
        host.tap("同意");
        // The in-app prompt starts the permission request; Robolectric shows no system dialog, so
        // the test reads the request and replies to it itself.
        host.tap("允许“青蛙”访问相册");
        Activity top = host.top();
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        // The grant is made before the result is delivered, so permission checks made while
        // handling the result see the permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // settle lets the scan started by the grant finish and fill the grid.
        host.settle();
        return host;
    }

    /**
     * Reads the fragment's photo list instead of the views, so it includes photos whose rows are
     * not laid out.
     */
    private static List<String> shown(StartHost host) {
        List<String> names = new ArrayList<>();
        for (Photo photo : ((MainFrameActivity) host.top()).albumFragment.getPhotos()) {
            names.add(photo.name);
        }
        return names;
    }

    private static String title(StartHost host) {
        return ((TextView) host.top().findViewById(R.id.tv_album_title)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition is null for a position with no laid-out row, so the tests
     * only ask for the first cells.
     */
    private static View cell(StartHost host, int position, int id) {
        RecyclerView grid = host.top().findViewById(R.id.rv_album_list);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The texts of the latest dialog or tip, shown or gone since. */
    private static String lastDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog was shown, so the callers' contains checks fail
        // instead of throwing.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and joins every TextView's text with spaces; a title and two
     * buttons give their three texts in child order.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(' ').append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void gridListsAllPicturesNewestFirstInThreeColumnsWithThumbnails() throws Exception {
        StartHost host = start();
        // The order mixes the two folders by modification time, so sorting is done over all
        // photos, not per folder.
        assertEquals(Arrays.asList("dl2.jpg", "cam2.jpg", "dl1.jpg", "cam1.jpg"), shown(host));
        assertEquals("所有照片", title(host));
        RecyclerView grid = host.top().findViewById(R.id.rv_album_list);
        // Three columns, and the first cell already has its thumbnail when start returns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertNotNull(((ImageView) cell(host, 0, R.id.sdv_adapter_photo)).getDrawable());
    }

    @Test
    public void pickerSwitchesToOneFolderAndBack() throws Exception {
        StartHost host = start();
        host.tap("所有照片");
        // The picker lists each album with its count, 4 for all photos and 2 for Camera; the texts
        // are the failure message.
        assertTrue(lastDialog(), lastDialog().contains("所有照片 4") && lastDialog().contains("Camera 2"));
        host.tap("Camera");
        assertEquals("Camera", title(host));
        assertEquals(Arrays.asList("cam2.jpg", "cam1.jpg"), shown(host));
        // The title now reads Camera, so tapping Camera reopens the picker to go back to all
        // photos.
        host.tap("Camera");
        host.tap("所有照片");
        assertEquals(4, shown(host).size());
    }

    @Test
    public void settingsButtonLeadsToAlbumSettingsWhoseChangesShowChipsAndNames() throws Exception {
        StartHost host = start();
        host.tap("设置");
        assertTrue(host.top() instanceof SettingActivity);
        host.tap("相册设置");
        // These switches turn on names under photos and the usual-albums chips; the two finishes
        // go back from album settings to settings and then to the main screen.
        host.top().findViewById(R.id.switch_albumsetting_imgname).performClick();
        host.top().findViewById(R.id.switch_albumsetting_usually).performClick();
        host.top().finish();
        host.settle();
        host.top().finish();
        host.settle();
        ViewGroup chips = host.top().findViewById(R.id.fl_album_usuallyalbum);
        // The chips come in the order Camera, then all photos; clicking the first one narrows the
        // grid to Camera's two photos.
        assertEquals("Camera 所有照片", ((TextView) chips.getChildAt(0)).getText() + " " + ((TextView) chips.getChildAt(1)).getText());
        assertEquals(View.VISIBLE, cell(host, 0, R.id.tv_adapter_name).getVisibility());
        chips.getChildAt(0).performClick();
        host.settle();
        assertEquals(Arrays.asList("cam2.jpg", "cam1.jpg"), shown(host));
    }

    @Test
    public void aHiddenFolderLeavesAllPhotosButKeepsItsAlbum() throws Exception {
        StartHost host = start();
        host.tap("设置");
        // Download is listed with its count of 2; hiding it takes its photos out of the main grid,
        // while the picker still lists Download with 2 photos and all photos drops to 2.
        host.tap("显示隐藏文件夹");
        host.tap("Download(2)");
        host.top().finish();
        host.settle();
        host.top().finish();
        host.settle();
        assertEquals(Arrays.asList("cam2.jpg", "cam1.jpg"), shown(host));
        host.tap("所有照片");
        assertTrue(lastDialog(), lastDialog().contains("所有照片 2") && lastDialog().contains("Download 2"));
    }

    @Test
    public void cornerButtonPreviewsAndPhotoTapCropsAnExistingFileOnly() throws Exception {
        StartHost host = start();
        // The corner button of position 1 opens a preview of cam2, passed as a Parcelable extra; a
        // photo tap opens the crop page.
        cell(host, 1, R.id.fl_adapter_zhankai).performClick();
        host.settle();
        assertTrue(host.top() instanceof PreviewActivity);
        assertEquals("cam2.jpg", ((Photo) host.top().getIntent().getParcelableExtra("PreviewActivity_photo")).name);
        host.top().finish();
        host.settle();
        cell(host, 0, R.id.sdv_adapter_photo).performClick();
        host.settle();
        assertTrue(host.top() instanceof CropActivity);
        host.top().finish();
        host.settle();

        // With cam2 deleted after the scan, its tap stays on the main screen and shows the
        // missing-file tip, so the file is checked at tap time.
        new File(media.getRoot(), "Camera/cam2.jpg").delete();
        cell(host, 1, R.id.sdv_adapter_photo).performClick();
        host.settle();
        assertTrue(host.top() instanceof MainFrameActivity);
        assertTrue(lastDialog(), lastDialog().contains("文件不存在或已损坏"));
    }

    @Test
    public void photoTapStopsAtTheHistoryCapAndAtTheScanQuota() throws Exception {
        StartHost host = start();
        // Three consumed scans use up the free quota here, so the photo tap shows the used-up tip
        // instead of cropping.
        for (int i = 0; i < 3; i++) {
            UserController.getInstance().consumeScanCount();
        }
        cell(host, 0, R.id.sdv_adapter_photo).performClick();
        host.settle();
        assertTrue(host.top() instanceof MainFrameActivity);
        assertTrue(lastDialog(), lastDialog().contains("免费次数已经耗尽"));

        // With the quota still spent, history is filled up to the daily limit, and the same tap
        // now shows the file-cap tip.
        for (int i = 0; i < UserController.getDailyLimit(); i++) {
            HistoryDBManager.getInstance().add(new HistoryDBEntity(1000L + i));
        }
        cell(host, 0, R.id.sdv_adapter_photo).performClick();
        host.settle();
        assertTrue(host.top() instanceof MainFrameActivity);
        assertTrue(lastDialog(), lastDialog().contains("最大文件数量"));
    }

    @Test
    public void pullToRefreshShowsANewPictureAndBackToTopReturnsUp() throws Exception {
        // Real draw traversals make scrolling and the back-to-top button work on laid-out views in
        // this test.
        ShadowView.setUseRealDrawTraversals(true);
        // Thirty copies plus the original make 31 extra pictures, enough rows for the 1500 px
        // scroll to move the grid.
        File first = picture("Camera", "cam0.jpg", 800, 60);
        for (int i = 0; i < 30; i++) {
            Files.copy(first.toPath(), new File(first.getParentFile(), "copy" + i + ".jpg").toPath());
        }
        StartHost host = start();
        RecyclerView grid = host.top().findViewById(R.id.rv_album_list);
        grid.scrollBy(0, 1500);
        host.settle();
        host.tap("回到顶部");
        // Back to top returns the scroll offset to 0 and hides its own button.
        assertEquals(0, grid.computeVerticalScrollOffset());
        assertFalse(host.top().findViewById(R.id.iv_album_top).isShown());

        picture("Download", "new.jpg", 800, 0);
        View refresh = host.top().findViewById(R.id.srl_album_refresh);
        long t = SystemClock.uptimeMillis();
        // Nine touch events drag from y 300 to 1100 in 100 px steps, 800 px down, then an up ends
        // the pull; the refresh rescans and the new picture, 0 minutes old, heads the list.
        for (int y = 300; y <= 1100; y += 100) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 360, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 360, 1100, 0));
        host.settle();
        assertEquals("new.jpg", shown(host).get(0));

        // After a deep scroll, switching to another folder leaves the back-to-top button hidden.
        grid.scrollBy(0, 3000);
        host.settle();
        host.tap("所有照片");
        host.tap("Download");
        assertFalse(host.top().findViewById(R.id.iv_album_top).isShown());
    }

    /** A scan's first full batch replaces the shown head up to its last photo; a removal shrinks the grid. */
    @Test
    public void aFullBatchReplacesTheShownHeadAndARemovalShrinksTheGrid() throws Exception {
        StartHost host = start();
        MainFrameActivity main = (MainFrameActivity) host.top();
        // Waits up to 20 settles for the first scan to show all 4 photos, so the batch is merged
        // into a full list.
        for (int i = 0; i < 20 && shown(host).size() < 4; i++) {
            host.settle();
        }
        List<Photo> batch = new ArrayList<>();
        // A batch of 100 photos, 99 new ones and then cam2 at index 99: the shown head up to cam2
        // is replaced by the batch, dl2 is dropped, and dl1 and cam1 follow, so positions 98 to
        // 101 read new98, cam2, dl1, cam1 out of 102.
        for (int i = 0; i < 99; i++) {
            batch.add(new Photo("new" + i + ".jpg", media.getRoot() + "/Camera/new" + i + ".jpg", 0, 4096, "image/jpeg"));
        }
        batch.add(new Photo("cam2.jpg", media.getRoot() + "/Camera/cam2.jpg", 0, 4096, "image/jpeg"));
        AlbumManager.getInstance().albumListener.onAlbumPhotosReady(batch, true);
        host.settle();
        assertEquals(Arrays.asList("new98.jpg", "cam2.jpg", "dl1.jpg", "cam1.jpg"), shown(host).subList(98, 102));

        main.albumFragment.refreshPhotos(new ArrayList<>(main.albumFragment.getPhotos().subList(0, 101)), new ArrayList<>());
        host.settle();
        RecyclerView grid = host.top().findViewById(R.id.rv_album_list);
        assertEquals(1, grid.getChildCount());
    }

    /** A folder query queued for one album runs after the current name became one the model lacks. */
    @Test
    public void aQueuedQueryForANameTheModelLacksEndsQuietly() {
        // A name no album has is set, then the queued query runs directly on the test thread; the
        // test passes when run returns without throwing.
        AlbumManager.getInstance().setCurrentAlbum("Gone");
        AlbumManager.getInstance().queryTask.run();
    }

    /** Destroying the main screen drops its album controller from the scan and foreground listeners. */
    @Test
    public void aDestroyedAlbumTabLeavesTheListeners() throws Exception {
        StartHost host = start();
        Object controller = AlbumManager.getInstance().albumListener;
        // The main screen is taken through pause, stop and destroy; afterward AlbumManager holds
        // no listener and ForegroundTracker no longer lists the old controller.
        host.screens.get(host.screens.size() - 1).pause().stop().destroy();
        assertEquals(null, AlbumManager.getInstance().albumListener);
        assertFalse(ForegroundTracker.getInstance().listeners.contains(controller));
    }

    /** A stored album that is gone falls back to all photos, once: a later scan (a pull, a return to the app) warns no more. */
    @Test
    public void aGoneFirstAlbumFallsBackToAllPhotosOnce() throws Exception {
        // No pictures are drawn here, so the stored album "Gone" is absent and the start shows the
        // missing-folder tip; a second scan through startUpdate adds no dialog, as the shown count
        // stays the same.
        AlbumSettings.setFirstAlbum("Gone");
        StartHost host = StartHost.startWithStorage(media.getRoot());
        assertTrue(lastDialog(), lastDialog().contains("您选中的文件夹不存在"));
        int shown = ShadowDialog.getShownDialogs().size();
        AlbumManager.getInstance().startUpdate();
        host.settle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noPicturesShowsTheEmptyStateAndThePickerTip() throws Exception {
        // The media root is empty, so the empty-state view shows and the picker gives the
        // not-found tip instead of a list.
        StartHost host = StartHost.startWithStorage(media.getRoot());
        assertTrue(host.top().findViewById(R.id.fl_album_empty).isShown());
        host.tap("所有照片");
        assertTrue(lastDialog(), lastDialog().contains("抱歉，未能在您的手机中找到合适的照片"));
    }

    /** AlbumModel's rules: small files, gifs and videos are skipped; hidden folders leave only "所有照片"; newest first. */
    @Test
    public void scanKeepsPicturesNewestFirstAndHidesFilteredFoldersOnlyFromAllPhotos() throws Exception {
        File a = picture("Camera", "a.jpg", 800, 30);
        picture("Camera", "b.jpg", 800, 10);
        // tiny.jpg is only 6 x 8 and is skipped as too small; the gif and mp4 are byte copies of
        // a.jpg, so only their extensions keep them out.
        picture("Camera", "tiny.jpg", 8, 1);
        Files.copy(a.toPath(), new File(a.getParentFile(), "anim.gif").toPath());
        Files.copy(a.toPath(), new File(a.getParentFile(), "clip.mp4").toPath());
        picture("Hidden", "h.jpg", 800, 5);
        // The provider is set up directly and pointed at the root, so the model scans with no
        // screen at all.
        Robolectric.setupContentProvider(MediaProvider.class, "media").folder = media.getRoot();
        AlbumModel model = AlbumModel.getInstance();

        model.setFolderFilter(Collections.singletonList("Hidden"));
        model.scanAllPhotos();
        AlbumList albums = model.getAlbums();
        // The filtered Hidden folder is left out of all photos but still has its own album holding
        // h.jpg.
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), names(albums.getItem("所有照片").photos));
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), names(albums.getItem("Camera").photos));
        assertEquals(Arrays.asList("h.jpg"), names(albums.getItem("Hidden").photos));
        // scanFolder gives the same newest-first order, and the set built from both lists holds 2,
        // so photos from separate scans count as equal.
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), names(model.scanFolder("Camera", a.getParent())));
        Set<Photo> both = new HashSet<>(albums.getItem("Camera").photos);
        both.addAll(model.scanFolder("Camera", a.getParent()));
        assertEquals(2, both.size());

        // An empty filter brings h.jpg, 5 minutes old, to the head of all photos.
        model.setFolderFilter(new ArrayList<>());
        model.scanAllPhotos();
        assertEquals(Arrays.asList("h.jpg", "b.jpg", "a.jpg"), names(model.getAlbums().getItem("所有照片").photos));
    }

    private static List<String> names(List<Photo> photos) {
        List<String> names = new ArrayList<>();
        for (Photo photo : photos) {
            names.add(photo.name);
        }
        return names;
    }
}
