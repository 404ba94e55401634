/*
 * Drives one image through corner finding, cropping, rotation and filtering, using a shared
 * scanner helper and two single-thread executors. Thumbnail-sized jobs run on the work executor
 * and full-size jobs on the load executor, so each queue runs in submission order. Every job reads
 * and writes the shared wrapper and reports progress as a status string to all listeners. The
 * needed order follows the data: findPoints needs loadThumb's thumbnail, and clipThumb needs the
 * thumb points. buildFilterList needs clipThumb's preview, clipSource needs source points the
 * caller sets, and applyFilter needs the crop.
 */
package app.image.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.teltedor.gkscan.MscanHelper;

import app.bitmap.BitmapUtils;
import app.bitmap.SampleSizeCalculator;
import app.util2.ScanHelperHolder;
import app.image.model.FilterItem;
import app.image.model.ImgResultWrapper;
import app.privacy.DebugLog;
import app.privacy.PointUtils;
import app.privacy.TimingLog;
import e.f.b.task.Task;
import app.util.ResourceRecycler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The marker Callback lets an instance be stored in CallbackRegistry. onComplete from the other
 * interface leads to release.
 */
public class ImagePresenter implements Callback, app.callback.Callback {

    /* 执行逻辑 */
    private ExecutorService workExecutor;
    /* 加载线程  */
    private ExecutorService loadExecutor;

    /* 项目类型 */
    private int mode = 0;

    private ImgResultWrapper wrapper;

    private Set<StatusListener> listeners = new HashSet<>();

    /* 滤镜列表 */
    private ArrayList<FilterItem> filters = new ArrayList<>();


    /**
     * Shared scanner helper; each native job opens its own scanner thread id first and destroys it
     * when done.
     */
    private MscanHelper scanner;

    /**
     * Cached EXIF rotation in degrees. Because 0 also means not read yet, an image that needs no
     * rotation re-reads its EXIF on every resolveRotation call.
     */
    private AtomicInteger orientation = new AtomicInteger();

    public ImagePresenter(ImgResultWrapper wrapper, int mode) {
        super();
        this.wrapper = wrapper;
        scanner = ScanHelperHolder.getHelper();
        workExecutor = Executors.newSingleThreadExecutor();
        loadExecutor = Executors.newSingleThreadExecutor();
        setMode(mode);

        // Registered so ResourceRecycler can later call onComplete, which releases this presenter.
        ResourceRecycler.getInstance().addResource(this);
    }

    public String getIdString() {
        // Decimal form of hashCode, which this class does not override.
        return String.valueOf(hashCode());
    }

    public int getMode() {
        return mode;
    }

    public ImgResultWrapper getWrapper() {
        return wrapper;
    }

    public float getScaleRatio(){
        // Divides the longer side of the source by the longer side of the thumbnail; a 3000x4000
        // source and a 1080x1440 thumbnail give 4000/1440 ≈ 2.78. Both bitmaps must be loaded.
        return Math.max(wrapper.getSrcBitmap().getHeight(), wrapper.getSrcBitmap().getWidth()) * 1.0f / Math.max(wrapper.getSrcThumbBitmap().getHeight(), wrapper.getSrcThumbBitmap().getWidth());
    }

    public synchronized void addListener(StatusListener listener){
        // The new listener gets the current wrapper at once, without waiting for a status event.
        listeners.add(listener);
        if (listener != null){
            listener.onWrapperChanged(wrapper);
        }
    }

    public synchronized void removeListener(StatusListener listener){
        if (listeners != null && listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * Synchronized with add and remove, so the set does not change while it is being iterated.
     * Listeners are called on whichever executor thread sent the status, not on the main thread.
     */
    private synchronized void notifyListeners(String type, Object ... args){
        if (listeners != null && listeners.size() > 0){
            for (StatusListener sl : listeners){
                sl.onStatus(type, wrapper, args);
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Both loaders call this, so the source and the thumbnail get the same rotation; the +360 then
     * %360 keeps the value within 0..359.
     */
    private int resolveRotation(){
        int degrees = 0;
        if (orientation.get() == 0){
            degrees = (readExifRotation(wrapper.getSrcPath()) + 360) % 360;
            orientation.set(degrees);
        } else {
            degrees = orientation.get();
        }
        return degrees;
    }

    /**
     * On the load executor, decodes the source file, turns it upright and makes it the first
     * result.
     */
    public void loadSource(){
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int degrees = resolveRotation();
                /* 源文件大于 1.5MB 时采样解码 */
                if (wrapper.getSrcSize() > 1572864L){
                    // The first pass fills opts with the dimensions only; the second pass decodes
                    // with a sample size computed against a 3000x3000 bound.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(wrapper.getSrcPath(), opts);

                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = SampleSizeCalculator.calculateInSampleSize(opts, 3000, 3000);
                    wrapper.setSrcBitmap(BitmapFactory.decodeFile(wrapper.getSrcPath(), opt));
                } else {
                    wrapper.setSrcBitmap(BitmapFactory.decodeFile(wrapper.getSrcPath()));
                }
                // The unrotated bitmap is handed to ResourceRecycler rather than recycled on this
                // thread.
                if (degrees != 0) {
                    Bitmap src = wrapper.getSrcBitmap();
                    wrapper.setSrcBitmap(BitmapUtils.rotate(src, degrees));
                    ResourceRecycler.getInstance().addResource(src);
                }
                // The result starts as the same object as the source, until a crop or filter
                // replaces it.
                wrapper.setResultBitmap(wrapper.getSrcBitmap());
                notifyListeners("status_create_src", wrapper.getSrcBitmap());
            }
        });
    }

    /**
     * Unlike loadSource, the thumbnail is always sampled against a 1080x1920 bound, whatever the
     * file size, and it serves corner finding and the preview crop.
     */
    public void loadThumb() {
        if (wrapper == null){
            return;
        }
        workExecutor.execute(new Task() {
            @Override
            public void run() {
                int degrees = resolveRotation();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(wrapper.getSrcPath(), opts);

                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = SampleSizeCalculator.calculateInSampleSize(opts, 1080, 1920);
                wrapper.setSrcThumbBitmap(BitmapFactory.decodeFile(wrapper.getSrcPath(), opt));
                if (degrees != 0){
                    Bitmap src = wrapper.getSrcThumbBitmap();
                    wrapper.setSrcThumbBitmap(BitmapUtils.rotate(src, degrees));
                    ResourceRecycler.getInstance().addResource(src);
                }
                notifyListeners("status_create_thumb", wrapper.getSrcThumbBitmap());
            }
        });
    }

    /**
     * 裁剪源图，裁剪的结果是原图大小。
     */
    public void clipSource(){
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each native clip opens a thread id, loads JPEG bytes, clips to the corner array
                // and reads the output back at quality 80, then frees the image index and the
                // thread. The source is encoded at quality 100 to keep loss small before clipping.
                int threadId = scanner.createGKImgThread();
                TimingLog.markTime();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                wrapper.getSrcBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] bytes = bos.toByteArray();
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                TimingLog.logTiming("toByteArray");
                int index = scanner.loadImage4Data(bytes);
                TimingLog.logTiming("loadImage4Data");
                // srcPoints must already be set on the wrapper in source-bitmap coordinates;
                // nothing in this class sets them.
                int[] corner = wrapper.getSrcPoints();
                scanner.clipTheImg(index, -1, corner, 0);
                TimingLog.logTiming("clipTheImg");
                byte[] data = scanner.saveImg2NativeBytes(index, 80);
                TimingLog.logTiming("saveImg2NativeBytes");
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                wrapper.setCropBitmap(bitmap);
                // The crop becomes the result, so any filter applied earlier is no longer shown in
                // it.
                wrapper.setResultBitmap(wrapper.getCropBitmap());
                notifyListeners("status_clip_src", bitmap);
                scanner.recyclerImage(index);
                scanner.destroyGKImageThread(threadId);
            }
        });
    }

    public void rotateSource(final int degrees){
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Queued on the load executor behind any pending source jobs; the thumbnail and
                // corner points are left unchanged.
                Bitmap bitmap = BitmapUtils.rotate(wrapper.getSrcBitmap(), degrees);
                wrapper.setSrcBitmap(bitmap);
                wrapper.setResultBitmap(bitmap);
            }
        });
    }

    /**
     * 缩略图裁剪结果，这个结果是用于过滤的。
     */
    public void clipThumb(){
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Follows the same native sequence as clipSource, but on the thumbnail with the
                // thumb points. The output is the preview that buildFilterList filters.
                int threadId = scanner.createGKImgThread();
                TimingLog.markTime();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                wrapper.getSrcThumbBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] bytes = bos.toByteArray();
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                TimingLog.logTiming("toByteArray");
                int index = scanner.loadImage4Data(bytes);
                TimingLog.logTiming("loadImage4Data");
                int[] corner = wrapper.getThumbPointArray();
                scanner.clipTheImg(index, -1, corner, 0);
                byte[] data = scanner.saveImg2NativeBytes(index, 80);
                TimingLog.logTiming("saveImg2NativeBytes");
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                wrapper.setPreviewBitmap(bitmap);
                notifyListeners("status_clip_thumb", bitmap);
                scanner.recyclerImage(index);
                scanner.destroyGKImageThread(threadId);
            }
        });
    }

    /**
     * 旋转裁剪图，同时旋转结果图
     */
    public void rotateCrop(final int angle){
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The old crop goes to ResourceRecycler once the rotated copy exists.
                Bitmap bitmap = wrapper.getCropBitmap();
                Bitmap target = BitmapUtils.rotate(bitmap, angle);
                ResourceRecycler.getInstance().addResource(bitmap);
                wrapper.setCropBitmap(target);
                // A live result is rotated too. If the result is missing or recycled, the rotated
                // crop becomes the result instead.
                if (wrapper.getResultBitmap() != null && !wrapper.getResultBitmap().isRecycled()) {
                    bitmap = wrapper.getResultBitmap();
                    target = BitmapUtils.rotate(wrapper.getResultBitmap(), angle);
                    ResourceRecycler.getInstance().addResource(bitmap);
                    wrapper.setResultBitmap(target);
                } else {
                    wrapper.setResultBitmap(target);
                }
            }
        });
    }

    public void rotateThumb(final int angle){
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Queued on the work executor, so it runs after pending thumbnail jobs such as
                // findPoints.
                wrapper.setSrcThumbBitmap(BitmapUtils.rotate(wrapper.getSrcThumbBitmap(), angle));
            }
        });
    }

    public void buildFilterList(){
        workExecutor.execute(new Task() {
            @Override
            public void run() {
                Bitmap previewBitmap = wrapper.getPreviewBitmap();
                int threadId = scanner.createGKImgThread();
                // Clearing first means a rebuild replaces the earlier list instead of appending to
                // it.
                filters.clear();
                FilterItem filterEntity;
                for (int i = 0, len = FilterPresets.getPresets().size(); i < len; i++) {
                    filterEntity = FilterPresets.getPresets().get(i);
                    // Working on copies keeps the shared presets free of bitmaps.
                    FilterItem target = filterEntity.copy();
                    // The original entry reuses the preview bitmap itself and is marked applied.
                    // Every other entry filters a mutable copy, so the preview stays unfiltered.
                    if (filterEntity.type == -1) {
                        filters.add(target.withBitmap(previewBitmap).withApplied(true));
                    } else {
                        Bitmap filterBitmap = previewBitmap.copy(previewBitmap.getConfig(), true);
                        scanner.fliter2BitmapBool(threadId, filterBitmap, filterEntity.type);
                        filters.add(target.withBitmap(filterBitmap).withApplied(false));
                    }
                    DebugLog.logFailure("kkmErr", "STATUS_FLITER_LIST ---- ");
                    // A status goes out after each item, carrying the whole list and the new item,
                    // so a view can fill in as items arrive. A finish status follows the loop.
                    notifyListeners("status_fliter_list", filters, target);
                }
                notifyListeners("status_fliter_list_finish", filters);
                scanner.destroyGKImageThread(threadId);
            }
        });
    }

    /**
     * 处理角点查找
     */
    public void findPoints(){
        if (wrapper == null){
            return;
        }
        workExecutor.execute(new Task() {
            @Override
            public void run() {
                // Does nothing if the thumbnail is missing or recycled, and then loadSource is not
                // queued either.
                if (wrapper.getSrcThumbBitmap() != null && !wrapper.getSrcThumbBitmap().isRecycled()) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    wrapper.getSrcThumbBitmap().compress(Bitmap.CompressFormat.JPEG,
                            80, bos);
                    byte[] data = bos.toByteArray();
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int threadId = scanner.createGKImgThread();
                    int index = scanner.loadImage4Data(data);
                    int[] corner = scanner.findFromLoad(index, 0);
                    // The size is read from the JPEG bytes, which have the thumbnail's dimensions.
                    int[] size = BitmapUtils.getImageSize(data);
                    // With 8 or more values the found corners are clamped to the image. Otherwise
                    // the whole image is used, so a 1080x1440 thumbnail gives
                    // {0,0,1080,0,1080,1440,0,1440}.
                    if(corner != null && corner.length >= 8) {
                        corner = BitmapUtils.clampCorners(size, corner);
                    } else {
                        corner = new int[]{0, 0, size[0], 0, size[0], size[1], 0, size[1]};
                    }
                    wrapper.setThumbPoints(PointUtils.toPoints(corner));
                    notifyListeners("status_findpoint", wrapper.getThumbPoints());
                    scanner.recyclerImage(index);
                    scanner.destroyGKImageThread(threadId);
                    // Source decoding starts only after the corners have been found and reported.
                    loadSource();
                }
            }
        });
    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * 模式切换，数据重置
     */
    public void switchMode(String type) {
        // Only "crop" has an effect: it drops the filter list, chosen filter, preview and crop,
        // clearing the references without recycling the bitmaps. Any other value does nothing.
        switch (type){
            case "crop": {
                filters.clear();
                wrapper.setFilterEntity(null);
                wrapper.setPreviewBitmap(null);
                wrapper.setCropBitmap(null);
            }
        }
    }

    /**
     * 应用滤镜，作用于裁剪结果图
     */
    public void applyFilter(final FilterItem filter){
        // A null filter or the original runs on the calling thread, and the crop itself becomes
        // the result. Other filters run on a mutable copy of the crop, so each filter starts from
        // the unfiltered crop instead of stacking on the last one.
        wrapper.setFilterEntity(filter);
        if (filter == null || filter.type == -1) {
            wrapper.setResultBitmap(wrapper.getCropBitmap());
            notifyListeners("status_fliter_src", wrapper.getCropBitmap());
            return;
        }
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int threadId = scanner.createGKImgThread();
                Bitmap filterBitmap = wrapper.getCropBitmap().copy(wrapper.getCropBitmap().getConfig(), true);
                scanner.fliter2BitmapBool(threadId, filterBitmap, filter.type);
                scanner.destroyGKImageThread(threadId);
                /* 回收老图 */
                Bitmap bitmap = wrapper.getResultBitmap();
                wrapper.setResultBitmap(filterBitmap);
                // The previous result goes to ResourceRecycler only after the new one is set on
                // the wrapper.
                ResourceRecycler.getInstance().addResource(bitmap);
                notifyListeners("status_fliter_src", filterBitmap);
            }
        });
    }

    @Override
    public void onComplete() {
        // ResourceRecycler calls this under its lock, which a running task may be waiting for while
        // release waits for that task, so release runs on a thread of its own.
        new Thread(this::release).start();
    }

    /**
     * 资源销毁
     */
    public void release(){
        // shutdownNow drops queued tasks, and each executor's running task is waited for, so none
        // uses the bitmaps, scanner or executors freed below. The work executor goes first, as its
        // findPoints may still queue loadSource. Once the executors and scanner are nulled, no
        // load, clip or filter method may be called.
        if (workExecutor != null){
            workExecutor.shutdownNow();
            awaitTermination(workExecutor);
            workExecutor = null;
        }
        if (loadExecutor != null){
            loadExecutor.shutdownNow();
            awaitTermination(loadExecutor);
            loadExecutor = null;
        }
        if (wrapper != null){
            wrapper.release();
        }
        scanner = null;
        if (listeners != null){
            listeners.clear();
            listeners = null;
        }
        if (filters != null){
            filters.clear();
            filters = null;
        }
        orientation = null;
    }

    private static void awaitTermination(ExecutorService executor) {
        try {
            // Waits with no practical time limit. If interrupted, it restores the interrupt flag
            // and returns, so release continues.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public ArrayList<FilterItem> getFilters() {
        // A live list that the work executor fills; it becomes null after release.
        return filters;
    }

    /* 计算需要旋转的角度 */
    public static int readExifRotation(String path) {
        // EXIF rotation values map to 90, 180 or 270. The normal, mirrored or missing tag gives 0,
        // and so does a file that throws IOException.
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.
                    getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
