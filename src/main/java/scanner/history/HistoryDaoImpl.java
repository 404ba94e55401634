/*
 * Implements the history DAO against a Room database with explicit SQL and cursor mapping. The
 * constructor builds three adapters, for insert, delete and update, each binding an entity's
 * fields to statement placeholders. The write methods run an adapter over all passed entities
 * inside a single transaction. The two queries take a pooled statement, map each cursor row field
 * by field onto a new HistoryDBEntity, and always close the cursor and release the statement.
 * dateId and updateDate are longs, the five text fields are nullable strings, and isTop is an
 * integer 0 or 1.
 */
package scanner.history;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ms.scanner.db.HistoryDBEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HistoryDaoImpl implements HistoryDao {
  /**
   * The database that every statement and transaction in this class runs against.
   */
  public final RoomDatabase __db;

  /**
   * Fills the insert statement once per entity through bind, in the order of its column list.
   */
  public final EntityInsertionAdapter<HistoryDBEntity> __insertionAdapterOfHistoryDBEntity;

  /**
   * Matches rows by dateId alone, so no other field of the passed entity is read.
   */
  public final EntityDeletionOrUpdateAdapter<HistoryDBEntity> __deletionAdapterOfHistoryDBEntity;

  /**
   * Rewrites every column of the row whose dateId equals the entity's.
   */
  public final EntityDeletionOrUpdateAdapter<HistoryDBEntity> __updateAdapterOfHistoryDBEntity;

  /**
   * The adapters are created once per DAO instance and all share the given database.
   */
  public HistoryDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfHistoryDBEntity = new EntityInsertionAdapter<HistoryDBEntity>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw, so insert() never marks its transaction
        // successful and the whole batch rolls back. The eight placeholders follow the column list
        // in order.
        return "INSERT OR ABORT INTO `user_history` (`dateId`,`updateDate`,`srcPath`,`title`,`resultPath`,`watermark`,`watermarkPath`,`isTop`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryDBEntity value) {
        stmt.bindLong(1, value.getDateId());
        stmt.bindLong(2, value.getUpdateDate());
        // A null string is bound with bindNull because Android's bindString rejects null. The same
        // pattern repeats for each text column below.
        if (value.getSrcPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSrcPath());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getResultPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResultPath());
        }
        if (value.getWatermark() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWatermark());
        }
        if (value.getWatermarkPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWatermarkPath());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, since SQLite has no boolean column type.
        _tmp = value.isTop() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__deletionAdapterOfHistoryDBEntity = new EntityDeletionOrUpdateAdapter<HistoryDBEntity>(database) {
      @Override
      public String createQuery() {
        // Deleting an entity whose dateId has no row changes nothing and raises no error.
        return "DELETE FROM `user_history` WHERE `dateId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryDBEntity value) {
        stmt.bindLong(1, value.getDateId());
      }
    };
    this.__updateAdapterOfHistoryDBEntity = new EntityDeletionOrUpdateAdapter<HistoryDBEntity>(database) {
      @Override
      public String createQuery() {
        // Placeholder 9 is the WHERE key. dateId also appears in SET, but both get the same value,
        // so the key of the row never changes.
        return "UPDATE OR ABORT `user_history` SET `dateId` = ?,`updateDate` = ?,`srcPath` = ?,`title` = ?,`resultPath` = ?,`watermark` = ?,`watermarkPath` = ?,`isTop` = ? WHERE `dateId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryDBEntity value) {
        // Placeholders 1 to 8 are bound exactly as in the insert adapter.
        stmt.bindLong(1, value.getDateId());
        stmt.bindLong(2, value.getUpdateDate());
        if (value.getSrcPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSrcPath());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getResultPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResultPath());
        }
        if (value.getWatermark() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWatermark());
        }
        if (value.getWatermarkPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWatermarkPath());
        }
        final int _tmp;
        _tmp = value.isTop() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // Binds the key again for the WHERE clause. With placeholder 1 holding the same value, the
        // row is found and its dateId is left as it was.
        stmt.bindLong(9, value.getDateId());
      }
    };
  }

  @Override
  public void insert(HistoryDBEntity... dbEntities) {
    // The adapter call writes every passed entity. setTransactionSuccessful() is reached only if
    // that call returns without throwing, and endTransaction() runs in every case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryDBEntity.insert(dbEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(HistoryDBEntity... dbEntities) {
    // Same structure as insert: committed only after all rows are written, ended always.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the update once per entity. The count of changed rows it
      // returns is dropped, so an entity with no matching row is skipped silently.
      __updateAdapterOfHistoryDBEntity.handleMultiple(dbEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(HistoryDBEntity... dbEntities) {
    // Same structure as insert: committed only after all rows are deleted, ended always.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity inside the same transaction, so a failure partway through
      // undoes the earlier deletes too.
      __deletionAdapterOfHistoryDBEntity.handleMultiple(dbEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every column is a long, a string or a boolean stored as an integer, so this DAO needs no type
   * converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<HistoryDBEntity> getByDateId(long dateId) {
    final String _sql = "SELECT * FROM user_history WHERE dateId=?";
    // Takes a statement from Room's shared pool, sized for one bound argument. It must go back
    // through release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dateId);
    __db.assertNotSuspendingTransaction();
    // Runs the query right away on the calling thread, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once per query rather than once per row, and a missing
      // column throws before any row is read.
      final int _cursorIndexOfDateId = CursorUtil.getColumnIndexOrThrow(_cursor, "dateId");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updateDate");
      final int _cursorIndexOfSrcPath = CursorUtil.getColumnIndexOrThrow(_cursor, "srcPath");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfResultPath = CursorUtil.getColumnIndexOrThrow(_cursor, "resultPath");
      final int _cursorIndexOfWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "watermark");
      final int _cursorIndexOfWatermarkPath = CursorUtil.getColumnIndexOrThrow(_cursor, "watermarkPath");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
      // Sized to the row count so the list never grows. With no matching rows the result is an
      // empty list, never null.
      final List<HistoryDBEntity> _result = new ArrayList<HistoryDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryDBEntity _item;
        _item = new HistoryDBEntity();
        final long _tmpDateId;
        _tmpDateId = _cursor.getLong(_cursorIndexOfDateId);
        _item.setDateId(_tmpDateId);
        final long _tmpUpdateDate;
        _tmpUpdateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        _item.setUpdateDate(_tmpUpdateDate);
        final String _tmpSrcPath;
        // Each text column is checked for NULL first, so a stored NULL becomes a null field rather
        // than a string.
        if (_cursor.isNull(_cursorIndexOfSrcPath)) {
          _tmpSrcPath = null;
        } else {
          _tmpSrcPath = _cursor.getString(_cursorIndexOfSrcPath);
        }
        _item.setSrcPath(_tmpSrcPath);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpResultPath;
        if (_cursor.isNull(_cursorIndexOfResultPath)) {
          _tmpResultPath = null;
        } else {
          _tmpResultPath = _cursor.getString(_cursorIndexOfResultPath);
        }
        _item.setResultPath(_tmpResultPath);
        final String _tmpWatermark;
        if (_cursor.isNull(_cursorIndexOfWatermark)) {
          _tmpWatermark = null;
        } else {
          _tmpWatermark = _cursor.getString(_cursorIndexOfWatermark);
        }
        _item.setWatermark(_tmpWatermark);
        final String _tmpWatermarkPath;
        if (_cursor.isNull(_cursorIndexOfWatermarkPath)) {
          _tmpWatermarkPath = null;
        } else {
          _tmpWatermarkPath = _cursor.getString(_cursorIndexOfWatermarkPath);
        }
        _item.setWatermarkPath(_tmpWatermarkPath);
        final boolean _tmpIsTop;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
        // Any nonzero integer reads as true, which covers the 1 written by the adapters.
        _tmpIsTop = _tmp != 0;
        _item.setTop(_tmpIsTop);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether mapping returns or throws, so the cursor is always closed and the pooled
      // statement returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistoryDBEntity> getAll() {
    // Rows come back with the newest updateDate first. HistoryDBManager.getAll relies on this to
    // keep pinned and unpinned rows each in newest-first order.
    final String _sql = "SELECT * FROM user_history ORDER BY updateDate DESC;";
    // The query has no placeholders, so the pooled statement is taken with an argument count of
    // zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDateId = CursorUtil.getColumnIndexOrThrow(_cursor, "dateId");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updateDate");
      final int _cursorIndexOfSrcPath = CursorUtil.getColumnIndexOrThrow(_cursor, "srcPath");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfResultPath = CursorUtil.getColumnIndexOrThrow(_cursor, "resultPath");
      final int _cursorIndexOfWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "watermark");
      final int _cursorIndexOfWatermarkPath = CursorUtil.getColumnIndexOrThrow(_cursor, "watermarkPath");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
      // An empty table yields an empty list rather than null.
      final List<HistoryDBEntity> _result = new ArrayList<HistoryDBEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryDBEntity _item;
        _item = new HistoryDBEntity();
        final long _tmpDateId;
        _tmpDateId = _cursor.getLong(_cursorIndexOfDateId);
        _item.setDateId(_tmpDateId);
        final long _tmpUpdateDate;
        _tmpUpdateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        _item.setUpdateDate(_tmpUpdateDate);
        final String _tmpSrcPath;
        if (_cursor.isNull(_cursorIndexOfSrcPath)) {
          _tmpSrcPath = null;
        } else {
          _tmpSrcPath = _cursor.getString(_cursorIndexOfSrcPath);
        }
        _item.setSrcPath(_tmpSrcPath);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpResultPath;
        if (_cursor.isNull(_cursorIndexOfResultPath)) {
          _tmpResultPath = null;
        } else {
          _tmpResultPath = _cursor.getString(_cursorIndexOfResultPath);
        }
        _item.setResultPath(_tmpResultPath);
        final String _tmpWatermark;
        if (_cursor.isNull(_cursorIndexOfWatermark)) {
          _tmpWatermark = null;
        } else {
          _tmpWatermark = _cursor.getString(_cursorIndexOfWatermark);
        }
        _item.setWatermark(_tmpWatermark);
        final String _tmpWatermarkPath;
        if (_cursor.isNull(_cursorIndexOfWatermarkPath)) {
          _tmpWatermarkPath = null;
        } else {
          _tmpWatermarkPath = _cursor.getString(_cursorIndexOfWatermarkPath);
        }
        _item.setWatermarkPath(_tmpWatermarkPath);
        final boolean _tmpIsTop;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTop);
        _tmpIsTop = _tmp != 0;
        // Reads isTop the same way as getByDateId: zero is false and any other value is true.
        _item.setTop(_tmpIsTop);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The same cleanup as in getByDateId, on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }
}
