/*
 * Callback through which the history controller delivers loaded entries to the page.
 */
package app.ads2;

import app.ui.base.PageMarker;
import com.ms.scanner.db.HistoryDBEntity;

import java.util.List;

public interface HistoryListView extends PageMarker {

    void onDataLoaded(List<HistoryDBEntity> entities);

}
