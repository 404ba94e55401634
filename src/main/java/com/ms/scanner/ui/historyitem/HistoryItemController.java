/*
 * Loads the record whose id comes in the launch extras, along with the full history list, and
 * hands both to the view. It also decides whether a record has a watermark and removes it. Changes
 * are written through HistoryDBManager before the view is redrawn, and a history-update event is
 * posted over the event bus.
 */
package com.ms.scanner.ui.historyitem;

import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.base.BaseActivityViewController;

import app.builder.Params;
import app.history.HistoryView;
import app.privacy.EventBusUtils;
import app.privacy.StringUtils;
import app.storage.ImageFiles;
import scanner.history.HistoryDBManager;

/**
 * 历史记录控制器
 */
public class HistoryItemController extends BaseActivityViewController {


    public HistoryView activity;

    public HistoryItemController(HistoryView activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 是否含有水印
     */
    public boolean hasWatermark(HistoryDBEntity item) {
        if (item == null) {
            return false;
        }
        // Both the watermark text and its image path must be non-blank; either one alone counts as
        // no watermark.
        return !StringUtils.isBlank(item.getWatermark()) && !StringUtils.isBlank(item.getWatermarkPath());
    }

    /**
     * 移除水印
     */
    public void removeWatermark(HistoryDBEntity item) {
        if (item == null) {
            return;
        }
        // 去除水印字符串，删除水印图片。数据库内容更新。
        item.setWatermark("");
        // The image is deleted before the path is cleared, since the path is needed to find it.
        ImageFiles.deletePath(item.getWatermarkPath());
        item.setWatermarkPath("");
        HistoryDBManager.getInstance().update(item);
        activity.refreshPage(true);
    }

    /**
     * 加载实体
     */
    public void loadEntity() {

        // The id is read from the history_item_dataid extra; when no record matches,
        // onEntityMissing runs, and it does nothing here.
        long dateId = activity.getExtras().getLong("history_item_dataid");
        HistoryDBEntity entity = HistoryDBManager.getInstance().getById(dateId);
        if (entity != null) {
            activity.updateSelection(HistoryDBManager.getInstance().getAll(), entity);
            return;
        }
        onEntityMissing();
    }

    public void onEntityMissing() {

    }

    /**
     * Redraws the current page and its labels after its record changed, and tells the list.
     */
    public void refresh() {
        activity.refreshPage(true);
        notifyHistoryUpdated();
    }

    /**
     * 通知历史更新
     */
    public void notifyHistoryUpdated() {
        // The event carries only the value event_history_update.
        Params eventHistoryUpdate = Params.create();
        eventHistoryUpdate.setValue("event_history_update");
        EventBusUtils.post(eventHistoryUpdate);
    }
}
