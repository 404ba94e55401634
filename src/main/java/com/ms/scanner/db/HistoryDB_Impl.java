package com.ms.scanner.db;

import androidx.annotation.NonNull;
import androidx.room.util.TableInfo;

import c.u.a0;
import c.u.h0;
import c.u.q0;
import c.w.a.g_2;
import c.w.a.h_2;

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
     * volatile so the null check in historyDao() sees a fully built instance made by another
     * thread.
     */
    public volatile HistoryDao _historyDao;

    @Override
    public h_2 a(a0 configuration) {

        q0 _openCallback = new q0(configuration, new q0.b_2(1) {
            @Override
            public void a(g_2 _db) {
                // Columns declared NOT NULL here (dateId, updateDate, isTop) are exactly those
                // marked true in the column map in g().
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_history` (`dateId` INTEGER NOT NULL, `updateDate` INTEGER NOT NULL, `srcPath` TEXT, `title` TEXT, `resultPath` TEXT, `watermark` TEXT, `watermarkPath` TEXT, `isTop` INTEGER NOT NULL, PRIMARY KEY(`dateId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored in row 42 is the same string passed as the first hash to the q0
                // constructor below. Both must change together with the table.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c64bb7e37534ebd271aae7afe6ef284')");
            }

            @Override
            public void b(g_2 db) {
                // The table is dropped with all its rows before each registered f entry's b is
                // called.
                db.execSQL("DROP TABLE IF EXISTS `user_history`");
                if (HistoryDB_Impl.this.f != null) {
                    for (int _i = 0, _size = HistoryDB_Impl.this.f.size(); _i < _size; _i++) {
                        HistoryDB_Impl.this.f.get(_i).b(db);
                    }
                }
            }

            @Override
            public void c(g_2 db) {
                if (HistoryDB_Impl.this.f != null) {
                    for (int _i = 0, _size = HistoryDB_Impl.this.f.size(); _i < _size; _i++) {
                        HistoryDB_Impl.this.f.get(_i).a(db);
                    }
                }
            }

            @Override
            public void d(g_2 _db) {
                // The database is stored first and a(_db) is called before the f entries run their
                // c.
                HistoryDB_Impl.this.a_4 = _db;
                HistoryDB_Impl.this.a(_db);
                if (HistoryDB_Impl.this.f != null) {
                    for (int _i = 0, _size = HistoryDB_Impl.this.f.size(); _i < _size; _i++) {
                        HistoryDB_Impl.this.f.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void e(g_2 db) {
            }

            @Override
            public void f(g_2 db) {
                c.u.v0.b_2.a(db);
            }

            @Override
            public q0.c_2 g(g_2 _db) {
                final HashMap<String, TableInfo.a> _columnsUserHistory = new HashMap<String, TableInfo.a>(8);
                // The map must describe every column of the CREATE statement. Only dateId carries
                // 1 in the fourth argument, matching its role as the sole primary key.
                _columnsUserHistory.put("dateId", new TableInfo.a("dateId", "INTEGER", true, 1, null, 1));
                _columnsUserHistory.put("updateDate", new TableInfo.a("updateDate", "INTEGER", true, 0, null, 1));
                _columnsUserHistory.put("srcPath", new TableInfo.a("srcPath", "TEXT", false, 0, null, 1));
                _columnsUserHistory.put("title", new TableInfo.a("title", "TEXT", false, 0, null, 1));
                _columnsUserHistory.put("resultPath", new TableInfo.a("resultPath", "TEXT", false, 0, null, 1));
                _columnsUserHistory.put("watermark", new TableInfo.a("watermark", "TEXT", false, 0, null, 1));
                _columnsUserHistory.put("watermarkPath", new TableInfo.a("watermarkPath", "TEXT", false, 0, null, 1));
                _columnsUserHistory.put("isTop", new TableInfo.a("isTop", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.c_2> _foreignKeysUserHistory = new HashSet<TableInfo.c_2>(0);
                final HashSet<TableInfo.e_2> _indicesUserHistory = new HashSet<TableInfo.e_2>(0);
                final TableInfo _infoUserHistory = new TableInfo("user_history", _columnsUserHistory, _foreignKeysUserHistory, _indicesUserHistory);
                final TableInfo _existingUserHistory = TableInfo.a(_db, "user_history");
                // A mismatch returns false with both table descriptions in the message. A match
                // returns true with no message.
                if (!_infoUserHistory.equals(_existingUserHistory)) {
                    return new q0.c_2(false, "user_history(com.ms.scanner.db.HistoryDBEntity).\n"
                            + " Expected:\n" + _infoUserHistory + "\n"
                            + " Found:\n" + _existingUserHistory);
                }
                return new q0.c_2(true, null);
            }
        }, "8c64bb7e37534ebd271aae7afe6ef284", "304b54b347fe31024f97750d1506333a");
        final h_2.b_2.a _sqliteConfigBuilder = h_2.b_2.a(configuration.a);
        _sqliteConfigBuilder.a(configuration.b);
        _sqliteConfigBuilder.a(_openCallback);
        final h_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
        final h_2 _helper = configuration.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public h0 d() {
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        // No view tables or shadow tables, so only user_history is listed.
        return new h0(this, hashMap, hashMap2, "user_history");
    }

    @Override
    public List<c.u.u0.a> a(
            @NonNull Map<Class<? extends Object>, Object> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends Object>> j() {
        return new HashSet<>();
    }

    @Override
    public Map<Class<? extends Object>, List<Class<? extends Object>>> k() {
        final HashMap<Class<? extends Object>, List<Class<? extends Object>>> _typeConvertersMap = new HashMap<Class<? extends Object>, List<Class<? extends Object>>>();
        _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public HistoryDao historyDao() {
        // Double-checked locking. The fast path skips synchronization once the DAO exists, and the
        // inner check stops two threads from each building one.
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
