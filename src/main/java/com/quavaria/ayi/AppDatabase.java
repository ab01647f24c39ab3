/*
 * Room database whose only data access is the search-history DAO returned by getGecmisDao.
 */
package com.quavaria.ayi;

import androidx.room.RoomDatabase;

import app.listing.HistoryBaseDao;

/**
 * Search history database ("room-gecmis"); AppDatabase_Impl supplies the DAO accessor.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract HistoryBaseDao getGecmisDao();
}
