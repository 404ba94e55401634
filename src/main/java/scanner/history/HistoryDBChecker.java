/*
 * Deletes image files in the app's files directory that no history row refers to, at most about
 * once a week. scheduleCheck does its work only on its first call in the process. On the very
 * first run it only stores the current time. On later runs it queues the cleanup on the thread
 * pool once more than seven days have passed. That task lists the files, strikes out every path
 * held by a row, deletes the rest and then stores the new time.
 */
package scanner.history;

import app.core.MainApplication;
import app.privacy.UpdatePrefs;
import e.f.b.task.Task;
import e.f.b.task.ThreadPoolManager;
import app.storage.ImageFiles;
import app.storage.StoragePaths;

import com.ms.scanner.db.HistoryDBEntity;

import java.util.List;

public class HistoryDBChecker {
    /**
     * Set before any time check, so every later call in the same process returns at once, even
     * when no cleanup was queued.
     */
    public static boolean checked = false;

    public static void runCheck() {
        deleteUnreferencedFiles();
    }

    public static void deleteUnreferencedFiles() {
        List<String> filePaths = ImageFiles.listFilePaths(StoragePaths.getAppFilesDir(MainApplication.getInstance()));
        if(filePaths != null && filePaths.size() > 0){
            List<HistoryDBEntity> all = HistoryDBManager.getInstance().getAll();
            // With no rows at all, nothing is struck out, so every listed file is deleted.
            if(all != null && all.size() > 0){
                for (HistoryDBEntity item : all) {
                    if(item != null){
                        // List.remove drops at most one equal entry per call, and a path that
                        // matches no file leaves the list unchanged.
                        filePaths.remove(item.getSrcPath());
                        filePaths.remove(item.getResultPath());
                        filePaths.remove(item.getWatermarkPath());
                    }
                }
            }
            if(filePaths.size() > 0){
                ImageFiles.deleteFiles(filePaths);
            }
        }
    }

    public static void scheduleCheck(){
        if(checked){
            return;
        }
        checked = true;

        // The stored time is rewritten only after a cleanup finishes, so an interrupted run is
        // tried again on a later launch.
        final long ts = UpdatePrefs.getLong2(MainApplication.getInstance(), "HistoryDBChecker_last_data", 0);
        final long now = System.currentTimeMillis();

        Task task = new Task() {
            @Override
            public void run() {
                runCheck();
                UpdatePrefs.putLong2(MainApplication.getInstance(), "HistoryDBChecker_last_data", now);
            }
        };

        // A stored time of zero or less marks the very first run. The window is 1000*60*60*24*7 =
        // 604,800,000 ms, which still fits in an int.
        if(ts <= 0) {
            //第一次 只记录时间
            UpdatePrefs.putLong2(MainApplication.getInstance(), "HistoryDBChecker_last_data", now);
        }else if(now - ts > 1000 * 60 * 60 * 24 * 7) {
            //大于7天
            ThreadPoolManager.getInstance().execute(task);
        }
    }
}
