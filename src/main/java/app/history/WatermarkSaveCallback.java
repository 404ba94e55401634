/*
 * Runs once a watermarked file has been saved. It copies the holder's watermark text and the saved
 * file's path onto the activity's pending entity, writes that entity through HistoryDBManager,
 * re-enables the action bar and refreshes the activity's controller. A missing file or an error
 * changes nothing.
 */
package app.history;

import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.historyitem.HistoryItemActivity;
import com.ms.scanner.ui.watermark.WaterMarkHolder;

import scanner.history.HistoryDBManager;
import app.image.callback.SaveCallback;

import java.io.File;

/**
 * 保存水印文件后的回调：写回水印信息、更新数据库并刷新页面。
 */
public class WatermarkSaveCallback implements SaveCallback {

    private final HistoryItemActivity activity;
    private final WaterMarkHolder watermarkHolder;

    public WatermarkSaveCallback(HistoryItemActivity activity, WaterMarkHolder watermarkHolder) {
        this.activity = activity;
        this.watermarkHolder = watermarkHolder;
    }

    @Override
    public void onSuccess(File file) {
        // The entity and database are touched only when the saved file really exists.
        if (file != null && file.exists()) {
            HistoryItemActivity.getPendingEntity(activity).setWatermark(watermarkHolder.getWatermark());
            HistoryItemActivity.getPendingEntity(activity).setWatermarkPath(file.getAbsolutePath());
            HistoryDBManager.getInstance().update(new HistoryDBEntity[]{HistoryItemActivity.getPendingEntity(activity)});
            activity.setActionBarEnabled(true);
            HistoryItemActivity.getController(activity).refresh();
        }
    }

    @Override
    public void onError(int code, String messages) {
    }
}
