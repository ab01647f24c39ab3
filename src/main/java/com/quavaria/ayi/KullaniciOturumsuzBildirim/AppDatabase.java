package com.quavaria.ayi.KullaniciOturumsuzBildirim;

import app.db.notification.HiddenNotificationDao;

import androidx.room.RoomDatabase;

/**
 * Subclasses must supply the accessor; AppDatabase_Impl creates one HiddenNotificationDao
 * lazily.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract HiddenNotificationDao notificationDao();
}
