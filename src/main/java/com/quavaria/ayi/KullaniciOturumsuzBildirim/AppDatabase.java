package com.quavaria.ayi.KullaniciOturumsuzBildirim;

import app.db.notification.HiddenNotificationDao;

import b.v.i;

/**
 * Subclasses must supply the accessor; the shown subclass creates one HiddenNotificationDao
 * lazily.
 */
public abstract class AppDatabase extends i {
    public abstract HiddenNotificationDao notificationDao();
}
