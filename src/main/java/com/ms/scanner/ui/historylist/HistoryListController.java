/*
 * Keeps the history entries in memory and hands them to a HistoryListView. reload, which the
 * constructor runs once, resets position to 0, reads every entry from HistoryDBManager and passes
 * the list to view.onDataLoaded. pinEntities writes the pin state to the database and then
 * reloads. deleteEntities removes entries from the cached list and from the database without
 * telling the view.
 */
package com.ms.scanner.ui.historylist;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.base.BaseFragmentViewController;

import scanner.history.HistoryDBManager;
import app.ads2.HistoryListView;

import java.util.List;

/**
 * 管理页面相关的逻辑
 */
public class HistoryListController extends BaseFragmentViewController {
    public HistoryListView view;
    public List<HistoryDBEntity> entities;

    public int position = 0;

    public HistoryListController(HistoryListView view) {
        super(view);
        this.view = view;

        reload();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        super.onStateChanged(source, event);
        if (event == Lifecycle.Event.ON_PAUSE) {
        } else if (event == Lifecycle.Event.ON_RESUME) {
        }
    }

    /**
     * 设置所选数据的置顶状态：只要有未置顶的就全部置顶，否则全部取消置顶
     */
    public void pinEntities(List<HistoryDBEntity> entities) {
        if (entities != null && entities.size() > 0) {
            boolean topState = false;
            for (HistoryDBEntity item : entities) {
                // Example: one pinned and one unpinned item give true, so both get pinned; if
                // every item is already pinned, false unpins them all. Null items do not count.
                if (item != null && !item.isTop()) topState = true;
            }

            HistoryDBManager.getInstance().setTopAll(entities, topState);

            reload();
        }
    }

    public int getPosition() {
        return position;
    }

    public void reload () {
        position = 0;
        entities = HistoryDBManager.getInstance().getAll();

        view.onDataLoaded(entities);
    }

    /**
     * 删除数据
     */
    public void deleteEntities(List<HistoryDBEntity> entities) {
        if (this.entities != null) this.entities.removeAll(entities);

        HistoryDBManager.getInstance().delete(entities);
    }
}
