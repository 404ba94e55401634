/*
 * Holds the state behind the result screen and saves it into the scan history. The constructor
 * looks up an ImagePresenter by a key in the view's extras and closes the view if none is found.
 * Between ON_START and ON_STOP the controller is registered on that presenter, and each live
 * result bitmap it reports is pushed to the view. A watermark from the editor is kept separately,
 * and getShareBitmap prefers it over the plain result. saveResult writes the source, result and
 * optional watermark images on IO threads and zips the files. On the main thread it then updates
 * or adds the history entry, deletes replaced files, posts three events and closes the view.
 */
package com.ms.scanner.ui.result;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.base.BaseActivityViewController;
import com.ms.scanner.ui.watermark.WaterMarkHolder;

import app.builder.Params;
import app.privacy.EventBusUtils;
import app.privacy.TipDialogs;
import app.util.ImageHelper;
import app.util.LoadingHelper;
import scanner.history.HistoryDBManager;
import app.image.model.ImgResultWrapper;
import app.image.process.CallbackRegistry;
import app.image.process.ImagePresenter;
import app.image.process.StatusListener;
import app.storage.ImageFiles;
import ui.result.ResultFileCallback;
import ui.result.ResultNoopCallback;
import ui.result.ResultStatusCallback;
import ui.result.ResultView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Function3;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ResultViewController extends BaseActivityViewController implements StatusListener, LifecycleEventObserver {

    public ResultView view;
    /**
     * Looked up once in loadFlow; when null the view is closed and saveResult refuses to run.
     */
    public ImagePresenter flow;

    /**
     * Set only by onWrapperChanged, while watermarkBitmap is set only by applyWatermark.
     */
    public Bitmap resultBitmap;
    public Bitmap watermarkBitmap;
    /**
     * Lazily created share file; getResultPath rebuilds it when it is empty or the file is gone.
     */
    public String resultPath;
    public String watermarkText;

    public ResultViewController(ResultView view) {
        super(view);
        this.view = view;
        // Runs during construction, so the view's extras must already be available when the
        // controller is created.
        loadFlow();
    }

    @Override
    public void onStatus(String status, ImgResultWrapper wrapper, Object... params) {

    }

    @Override
    public void onWrapperChanged(ImgResultWrapper wrapper) {
        // A missing or recycled bitmap is ignored, so the last good image stays on screen.
        if (wrapper.getResultBitmap() == null || wrapper.getResultBitmap().isRecycled()) {
            return;
        }
        resultBitmap = wrapper.getResultBitmap();
        view.showResult(resultBitmap, true);
    }


    public void saveResult() {
        if(flow == null || flow.getWrapper() == null) {
            TipDialogs.showWarning("保存错误，请重试！");
            return;
        }
        LoadingHelper.show(view.getBaseActivity());
        ImgResultWrapper wrapper = flow.getWrapper();
        // One millisecond timestamp names every file of this save and becomes the history entry's
        // update date.
        final long updateDate = System.currentTimeMillis();
        final String timestamp = String.valueOf(updateDate);
        // Shared by the IO workers and their callbacks, which may flag failure and replace the
        // message; the last writer's text is what gets shown.
        final AtomicBoolean isError = new AtomicBoolean(false);
        final AtomicReference<String> message = new AtomicReference<>("图片保存失败");
        List<Observable<File>> observables = new ArrayList<>();
        // Each source has its own subscribeOn(io), so zip subscribes to all of them and they run
        // in parallel.
        Observable<File> srcObservable = Observable.just(wrapper)
                .subscribeOn(Schedulers.io())
                .map(new Function<ImgResultWrapper, File>() {
                    @Override
                    public File apply(@NonNull ImgResultWrapper w) throws Throwable {
                        Bitmap bitmap = w.getSrcBitmap();
                        if(bitmap != null && !bitmap.isRecycled()) {
                            return ImageFiles.saveToDir(bitmap, timestamp,
                                    "src",new ResultStatusCallback(ResultViewController.this, isError, message));
                        }
                        // The flag and message are set before returning null, because RxJava turns
                        // that null into an error and the error handler shows this message.
                        isError.set(true);
                        message.set("原图已经失效，请重新拍摄");
                        return null;
                    }
                });
        observables.add(srcObservable);
        Observable<File> resultObservable = Observable.just(wrapper)
                .subscribeOn(Schedulers.io())
                .map(new Function<ImgResultWrapper, File>() {
                    @Override
                    public File apply(@NonNull ImgResultWrapper w) throws Throwable {
                        Bitmap bitmap = w.getResultBitmap();
                        if(bitmap != null && !bitmap.isRecycled()) {
                            return ImageFiles.saveCropped(bitmap,
                                    timestamp, getTitle(),
                                    new ResultFileCallback(ResultViewController.this, isError, message));
                        }
                        isError.set(true);
                        message.set("结果图已经失效，请重新制作");
                        return null;
                    }
                });
        observables.add(resultObservable);
        Observable<List<File>> zipObservable;
        // The watermark file is part of the save only if a live watermark bitmap exists when
        // saving starts; this chooses a three-way or two-way zip.
        if(watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            Observable<File> watermarkObservable = Observable
                    .just(watermarkBitmap)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Bitmap, File>() {
                        @Override
                        public File apply(@NonNull Bitmap bitmap) throws Throwable {
                            if(bitmap != null && !bitmap.isRecycled()) {
                                return ImageFiles.saveWatermarked(bitmap, timestamp, getTitle(),
                                        new ResultNoopCallback(ResultViewController.this));
                            }
                            // A null here fails the whole zip, so the source and result are not
                            // recorded either.
                            return null;
                        }
                    });
            // Zip emits once, after every save has produced its file; the list order of source,
            // result and watermark is what the consumer indexes by.
            zipObservable = Observable.zip(srcObservable, resultObservable, watermarkObservable, new Function3<File, File, File, List<File>>() {
                @Override
                public List<File> apply(@NonNull File srcFile, @NonNull File resultFile, @NonNull File watermarkFile) throws Throwable {
                    List<File> files = new ArrayList<>();
                    files.add(srcFile);
                    files.add(resultFile);
                    files.add(watermarkFile);
                    return files;
                }
            });
        } else {
            zipObservable = Observable.zip(srcObservable, resultObservable, new BiFunction<File, File, List<File>>() {
                @Override
                public List<File> apply(@NonNull File srcFile, @NonNull File resultFile) throws Throwable {
                    List<File> files = new ArrayList<>();
                    files.add(srcFile);
                    files.add(resultFile);
                    return files;
                }
            });
        }
        if (zipObservable != null) {
            // Delivered on the main thread because the handler shows tips, closes the view and
            // touches the database.
            zipObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(@NonNull List<File> files) throws Throwable {
                            // Dismissed first so the loading overlay goes away on every exit path
                            // below.
                            LoadingHelper.dismiss();
                            if(view == null) {
                                TipDialogs.showWarning("图片保存失败，请重试");
                                cleanupFiles(files);
                                return;
                            } else if(isError.get()) {
                                TipDialogs.showWarning(message.get());
                                cleanupFiles(files);
                                return;
                            } else if(files == null || files.size() < 2) {
                                TipDialogs.showWarning("图片保存失败，请重试");
                                cleanupFiles(files);
                                return;
                            } else if(files.get(0) == null || files.get(1) == null
                                    || !files.get(0).exists() || !files.get(1).exists()) {
                                TipDialogs.showWarning("图片保存失败，请重试");
                                cleanupFiles(files);
                                return;
                            }
                            List<String> removePath = new ArrayList<>();
                            HistoryDBEntity historyDBEntity = null;
                            // An entry already attached to the flow means an existing document is
                            // being re-saved and is updated; otherwise a new entry is created from
                            // updateDate.
                            boolean hasEntity = false;
                            if(flow.getWrapper().getEntity() != null
                                    && flow.getWrapper().getEntity().getHistoryDBEntity() != null) {
                                hasEntity = true;
                                historyDBEntity = flow.getWrapper().getEntity().getHistoryDBEntity();
                            } else {
                                historyDBEntity = new HistoryDBEntity(updateDate);
                            }
                            // The old paths are captured before being overwritten, but the files
                            // are deleted only in the update branch.
                            removePath.add(historyDBEntity.getSrcPath());
                            historyDBEntity.setSrcPath(files.get(0).getAbsolutePath());
                            removePath.add(historyDBEntity.getResultPath());
                            historyDBEntity.setResultPath(files.get(1).getAbsolutePath());
                            historyDBEntity.setTitle(getTitle());
                            historyDBEntity.setUpdateDate(updateDate);
                            // The watermark fields are written only when a third file exists, so
                            // an updated entry without a new watermark keeps its previous
                            // watermark values.
                            if(files.size() >= 3 && files.get(2) != null && files.get(2).exists()) {
                                historyDBEntity.setWatermark(watermarkText);
                                historyDBEntity.setWatermarkPath(files.get(2).getAbsolutePath());
                            }
                            if (hasEntity) {
                                HistoryDBManager.getInstance().update(new HistoryDBEntity[] { historyDBEntity });
                                // the replaced entity's old files are no longer referenced
                                for (String path : removePath) {
                                    ImageHelper.evictFromCache(path);
                                    ImageFiles.deletePath(path);
                                }
                            } else {
                                HistoryDBManager.getInstance().add(historyDBEntity);
                            }
                            // Three events are posted in turn (history update, show history, flow
                            // finished) before the view closes.
                            Params event = Params.create();
                            event.setValue("event_history_update");
                            EventBusUtils.post(event);
                            event = Params.create();
                            event.setValue("event_show_history");
                            EventBusUtils.post(event);
                            event = Params.create();
                            event.setValue("event_imgflow_finish");
                            EventBusUtils.post(event);
                            view.close();
                        }
                    }, throwable -> {
                        // A save that gave no file (RxJava refuses nulls) ends here with its message.
                        LoadingHelper.dismiss();
                        TipDialogs.showWarning(message.get());
                    });
        } else {
            TipDialogs.showWarning("图片保存失败，请重试");
        }
    }


    public Bitmap getResultBitmap() {
        return resultBitmap;
    }


    public String getResultPath() {
        // The share bitmap is used, so the file carries any watermark; if writing fails, the
        // previous value, possibly empty, is returned.
        if(TextUtils.isEmpty(resultPath) || !new File(resultPath).exists()) {
            File file = ImageFiles.saveWithTimestampName(getShareBitmap(), getTitle(),
                    null);
            if (file != null) {
                resultPath = file.getAbsolutePath();
            }
        }
        return resultPath;
    }

    /**
     * Read from the view on every call, so a rename is reflected in later saves and shares.
     */
    public String getTitle() {
        return view.getDocumentTitle();
    }

    public Bitmap getShareBitmap() {
        return  watermarkBitmap != null && !watermarkBitmap.isRecycled() ?
                watermarkBitmap : resultBitmap;
    }

    public final void loadFlow() {
        // The flow is shared through the registry under this key; the lookup result is cast
        // without a type check.
        String flowKey = view.getExtras().getString("data_flowKey");
        flow = (ImagePresenter) CallbackRegistry.getInstance().lookup(flowKey);
        if(flow == null) {
            view.close();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // The base controller still receives every lifecycle event before the listener handling
        // here.
        super.onStateChanged(source, event);
        // Updates arrive only while the screen is started, and the listener is re-added each time
        // it starts again.
        if(event == Lifecycle.Event.ON_START) {
            if(flow != null) {
                flow.addListener(this);
            }
        } else if(event == Lifecycle.Event.ON_STOP) {
            if(flow != null) {
                flow.removeListener(this);
            }
        }
    }


    public final void cleanupFiles(List<File> files) {
        if(files != null && !files.isEmpty()) {
            // Deletes the first file's whole parent directory recursively, so anything else in
            // that directory is removed too.
            ImageFiles.deleteRecursive(files.get(0).getParentFile());
        }
    }

    /**
     * A null holder or a dead bitmap leaves the current watermark unchanged; otherwise the
     * watermark text is kept for the history entry.
     */
    public void applyWatermark(WaterMarkHolder holder) {
        if(holder == null) return;
        Bitmap bitmap = holder.getBitmap();
        if(bitmap != null && !bitmap.isRecycled()) {
            watermarkBitmap = bitmap;
            watermarkText = holder.getWatermark();
            view.showResult(watermarkBitmap, true);
        }
    }
}
