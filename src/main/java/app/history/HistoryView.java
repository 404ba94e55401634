package app.history;

import com.ms.scanner.db.HistoryDBEntity;

import app.ui.base.ActivityHost;

import java.util.List;

/**
 * 历史记录页的 View 接口。
 */
public interface HistoryView extends ActivityHost {

	/**
	 * Receives the whole history list together with the entity to show.
	 */
	void updateSelection(List<HistoryDBEntity> items, HistoryDBEntity selected);

	void refreshPage(boolean redrawImage);

}
