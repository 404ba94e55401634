/*
 * Declares the Room queries and writes for the user_history table: all rows newest update first,
 * the rows with one dateId, and batch insert, update and delete of entities.
 */
package scanner.history;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ms.scanner.db.HistoryDBEntity;

import java.util.List;

@Dao
public interface HistoryDao {
    @Query("SELECT * FROM user_history ORDER BY updateDate DESC;")
    List<HistoryDBEntity> getAll();

    @Query("SELECT * FROM user_history WHERE dateId=:dateId")
    List<HistoryDBEntity> getByDateId(long dateId);

    @Insert
    void insert(HistoryDBEntity... dbEntities);

    @Update
    void update(HistoryDBEntity... dbEntities);

    @Delete
    void delete(HistoryDBEntity... dbEntities);
}
