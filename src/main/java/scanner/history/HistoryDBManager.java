/*
 * Wraps the Room history database in one lazily created instance and adds null filtering,
 * pinned-first ordering, file removal on delete and a cached row count. cachedCount starts at -1,
 * and each getAll sets it to the list size. add and delete adjust it only while it is positive,
 * and getCount recounts through getAll whenever it is zero or below. Because the builder allows
 * main-thread queries, every call here does its database work synchronously on the calling thread.
 */
package scanner.history;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.core.MainApplication;

import com.ms.scanner.db.HistoryDB;
import com.ms.scanner.db.HistoryDBEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryDBManager {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    public static volatile HistoryDBManager instance;
    public final HistoryDB database;
    public int cachedCount = -1;

    public HistoryDBManager() {
        RoomDatabase.Builder<HistoryDB> builder = Room.databaseBuilder(MainApplication.getInstance()
                , HistoryDB.class
                , "database-mscanner");
        // Without this, Room would throw when these methods are called on the main thread.
        builder.allowMainThreadQueries();
        database = builder.build();
    }

    public static HistoryDBManager getInstance() {
        if (instance == null) {
            synchronized (HistoryDBManager.class) {
                if (instance == null) {
                    instance = new HistoryDBManager();
                }
            }
        }
        return instance;
    }

    public void add(HistoryDBEntity entity) {
        if (entity == null) {
            return;
        }
        entity.fileNameAlign();
        database.historyDao().insert(entity);

        // At zero or -1 the count is left alone, because getCount recounts in that case anyway.
        if(this.cachedCount > 0){
            this.cachedCount ++;
        }
    }

    public int getCount(){
        if(this.cachedCount <= 0){
            this.cachedCount = getAll().size();
        }

        return this.cachedCount;
    }

    public HistoryDBEntity getById(long id) {
        // Only the first row for the dateId is returned, and an empty or null result gives null.
        List<HistoryDBEntity> dbEntities = database.historyDao().getByDateId(id);
        if (dbEntities == null || dbEntities.size() <= 0) {
            return null;
        }
        return dbEntities.get(0);
    }

    public List<HistoryDBEntity> getAll() {
        List<HistoryDBEntity> dbEntities = database.historyDao().getAll();
        if (dbEntities == null || dbEntities.size() <= 0) {
            // An empty table caches zero, so the next getCount calls getAll again.
            this.cachedCount = 0;
            return new ArrayList<>();
        }

        List<HistoryDBEntity> result = new ArrayList<>();
        int pinned = 0;
        for (int i = 0; i < dbEntities.size(); i++) {
            HistoryDBEntity item = dbEntities.get(i);
            if (item == null) {
                continue;
            }
            // Example: if the rows come newest first as A (pinned), B, C (pinned), A goes in at 0
            // and pinned becomes 1. B is appended, giving [A, B], and C is inserted at 1, giving
            // [A, C, B].
            if (item.isTop()) {
                // Pinned rows go ahead of the others and keep the newest-first order among them.
                result.add(pinned++, dbEntities.get(i));
            } else {
                result.add(dbEntities.get(i));
            }
        }
        this.cachedCount = result.size();
        return result;
    }

    public void update(HistoryDBEntity... entities) {
        if (entities == null) {
            return;
        }
        database.historyDao().update(entities);
    }

    public void delete(List<HistoryDBEntity> dbEntities) {
        if (dbEntities == null || dbEntities.size() <= 0) {
            return;
        }

        List<HistoryDBEntity> cache = new ArrayList<>();
        for (HistoryDBEntity item : dbEntities) {
            if (item == null) {
                continue;
            }
            cache.add(item);
        }

        if (!cache.isEmpty()) {
            // The rows are deleted in one DAO call before any files are removed, so files go only
            // after that call returns.
            HistoryDBEntity[] array = new HistoryDBEntity[0];
            array = cache.toArray(array);
            database.historyDao().delete(array);

            Iterator<HistoryDBEntity> iterator = cache.iterator();
            while (iterator.hasNext()) {
                HistoryDBEntity entity = iterator.next();
                entity.delFiles();
            }

            if(this.cachedCount > 0){
                this.cachedCount -= cache.size();
            }
        }
    }

    public void setTopAll(List<HistoryDBEntity> dbEntities, boolean isTop) {
        if (dbEntities == null || dbEntities.size() <= 0) {
            return;
        }
        List<HistoryDBEntity> cache = new ArrayList<>();
        for (HistoryDBEntity item : dbEntities) {
            if (item == null) {
                continue;
            }
            // The passed objects are changed in memory before the write, so callers holding them
            // see the new flag even if the update throws.
            item.setTop(isTop);
            cache.add(item);
        }
        update(cache.toArray(new HistoryDBEntity[0]));
    }
}
