package com.quavaria.ayi.KullaniciOturum;

import app.db.user.UserDao;

import androidx.room.RoomDatabase;

/**
 * Subclasses must supply the DAO accessor; AppDatabase_Impl creates it once and caches it.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao kullaniciDao();
}
