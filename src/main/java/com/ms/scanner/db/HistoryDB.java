/*
 * Room database, version 1, holding the user_history table of HistoryDBEntity rows and exposing
 * its DAO.
 */
package com.ms.scanner.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import scanner.history.HistoryDao;

@Database(entities = {HistoryDBEntity.class}, version = 1, exportSchema = false)
public abstract class HistoryDB extends RoomDatabase {
    public abstract HistoryDao historyDao();
}
