package com.quavaria.ayi.KullaniciOturum;

import app.db.user.UserDao;

import b.v.i;

/**
 * Subclasses must supply the DAO accessor; the shown subclass creates it once and caches it.
 */
public abstract class AppDatabase extends i {
    public abstract UserDao kullaniciDao();
}
