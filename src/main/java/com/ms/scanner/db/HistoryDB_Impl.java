/*
 * Room's concrete HistoryDB: it builds the SQLite open helper whose delegate creates, drops and
 * checks the user_history table, gives the opened database to Room's invalidation tracker, and
 * lazily builds one shared HistoryDaoImpl. Registered callbacks run in list order on create, open
 * and destructive migration. Clearing, auto-migration and type-converter requirements are all
 * reported for this single table and DAO.
 */
package com.ms.scanner.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import scanner.history.HistoryDao;
import scanner.history.HistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HistoryDB_Impl extends HistoryDB {
    /**
     * Volatile so that the unsynchronised first check in historyDao() sees a fully built DAO once
     * another thread has published it.
     */
    public volatile HistoryDao _historyDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {

        // The version passed to the delegate must equal the @Database version declared on
        // HistoryDB.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Columns declared NOT NULL here (dateId, updateDate, isTop) are exactly those
                // marked true in the column map in onValidateSchema().
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_history` (`dateId` INTEGER NOT NULL, `updateDate` INTEGER NOT NULL, `srcPath` TEXT, `title` TEXT, `resultPath` TEXT, `watermark` TEXT, `watermarkPath` TEXT, `isTop` INTEGER NOT NULL, PRIMARY KEY(`dateId`))");
                // room_master_table keeps the single row whose hash Room checks on each open to
                // detect a schema that no longer matches.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored in row 42 is the same string passed as the first hash to the
                // RoomOpenHelper constructor below. Both must change together with the table.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c64bb7e37534ebd271aae7afe6ef284')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // The table is dropped with all its rows before each registered callback's
                // onDestructiveMigration is called.
                db.execSQL("DROP TABLE IF EXISTS `user_history`");
                // A null callback list means no callbacks are registered, so there is nothing to
                // notify.
                if (HistoryDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = HistoryDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        HistoryDB_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs only for a brand-new database file, after createAllTables has built the
                // tables.
                if (HistoryDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = HistoryDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        HistoryDB_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored first and the invalidation tracker set up before the
                // callbacks run their onOpen.
                HistoryDB_Impl.this.mDatabase = _db;
                HistoryDB_Impl.this.internalInitInvalidationTracker(_db);
                if (HistoryDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = HistoryDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        HistoryDB_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Nothing needs rebuilding after a migration, since no FTS tables or views are
            // declared.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room's FTS content-sync triggers are removed before a migration runs.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape of user_history: each Column gives name, SQL type, NOT NULL flag,
                // primary-key position (1 for dateId, 0 for the rest) and default value. The map's
                // capacity of 8 matches the eight columns.
                final HashMap<String, TableInfo.Column> _columnsUserHistory = new HashMap<String, TableInfo.Column>(8);
                _columnsUserHistory.put("dateId", new TableInfo.Column("dateId", "INTEGER", true, 1, null, 1));
                _columnsUserHistory.put("updateDate", new TableInfo.Column("updateDate", "INTEGER", true, 0, null, 1));
                _columnsUserHistory.put("srcPath", new TableInfo.Column("srcPath", "TEXT", false, 0, null, 1));
                _columnsUserHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsUserHistory.put("resultPath", new TableInfo.Column("resultPath", "TEXT", false, 0, null, 1));
                _columnsUserHistory.put("watermark", new TableInfo.Column("watermark", "TEXT", false, 0, null, 1));
                _columnsUserHistory.put("watermarkPath", new TableInfo.Column("watermarkPath", "TEXT", false, 0, null, 1));
                _columnsUserHistory.put("isTop", new TableInfo.Column("isTop", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserHistory = new TableInfo("user_history", _columnsUserHistory, _foreignKeysUserHistory, _indicesUserHistory);
                // Reads the table actually on disk. Any difference in columns, keys or indices
                // fails validation, and the message lists both shapes; Room then refuses to open
                // the database.
                final TableInfo _existingUserHistory = TableInfo.read(_db, "user_history");
                if (!_infoUserHistory.equals(_existingUserHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_history(com.ms.scanner.db.HistoryDBEntity).\n"
                            + " Expected:\n" + _infoUserHistory + "\n"
                            + " Found:\n" + _existingUserHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8c64bb7e37534ebd271aae7afe6ef284", "304b54b347fe31024f97750d1506333a");
        // The SQLite helper takes the file name from Room's configuration and this delegate as its
        // callback. The factory in that configuration decides which concrete helper is built.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so only user_history is observed, and writes to
        // it notify the Room observers registered on that table.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_history");
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations are declared, so this list and the set of required specs below are
        // both empty.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public Map<Class<? extends Object>, List<Class<? extends Object>>> getRequiredTypeConverters() {
        final HashMap<Class<? extends Object>, List<Class<? extends Object>>> _typeConvertersMap = new HashMap<Class<? extends Object>, List<Class<? extends Object>>>();
        // Lists, for HistoryDao, the converter classes that HistoryDaoImpl reports as required, so
        // Room can check that they were supplied.
        _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // Deletes every row but keeps the table and the stored identity hash; image files named by
        // the rows stay on disk, unlike with delFiles.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `user_history`");
    }

    @Override
    public HistoryDao historyDao() {
        // Double-checked: once the DAO exists, the fast path skips the lock, and the second null
        // check under the lock stops two threads from each building a DAO.
        if (_historyDao != null) {
            return _historyDao;
        } else {
            synchronized (this) {
                if (_historyDao == null) {
                    _historyDao = new HistoryDaoImpl(this);
                }
                return _historyDao;
            }
        }
    }
}
