package app.history;

import com.ms.scanner.db.HistoryDBEntity;

import app.ui.base.ActivityHost;

import java.util.List;

/**
 * 历史记录页的 View 接口。
 */
public interface HistoryView extends ActivityHost {

	/**
	 * Receives the full selected list together with one current entity.
	 */
	void updateSelection(List<HistoryDBEntity> selected, HistoryDBEntity current);

	void refreshPage(boolean redrawImage);

}
