package com.quavaria.ayi.KullaniciOturum;

import androidx.room.util.TableInfo;

import app.db.user.UserDao;
import app.db.user.UserDaoImpl;

import b.v.f_2;
import b.v.k;
import b.v.q.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds the open helper for the single RoomKullanici table and hands out one shared UserDao.
 */
public final class AppDatabase_Impl extends AppDatabase {
  public volatile UserDao kullaniciDao;

  @Override
  public b.x.a.c_2 g(final b.v.a_2 configuration) {
    // The hash passed below must stay identical to the one a() writes into room_master_table;
    // change both together or they no longer match.
    final k _openCallback = new k(configuration, new k.a_2(2) {
      @Override
      public void a(final b.x.a.b_2 _db) {
        ((b.x.a.g.a_2) _db).m("CREATE TABLE IF NOT EXISTS `RoomKullanici` (`pk` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `kullanici_id` TEXT, `kullanici_adi` TEXT, `kullanici_token` TEXT)");
        ((b.x.a.g.a_2) _db).m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((b.x.a.g.a_2) _db).m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fe2ad564135727134ba7afc37a82debf')");
      }

      @Override
      public void b(final b.x.a.b_2 _db) {
        ((b.x.a.g.a_2) _db).m("DROP TABLE IF EXISTS `RoomKullanici`");
        // A null g means there is nothing to call; otherwise each element's b() runs after the
        // table is dropped.
        if (AppDatabase_Impl.this.g != null) {
          int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).b();
          }
        }
      }

      @Override
      public void c(final b.x.a.b_2 _db) {
        if (AppDatabase_Impl.this.g != null) {
          int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).a();
          }
        }
      }

      @Override
      public void d(final b.x.a.b_2 _db) {
        // Assign a first so that n() and the element calls run against this database.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.n(_db);
        if (AppDatabase_Impl.this.g != null) {
          int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).c();
          }
        }
      }

      @Override
      public void e(final b.x.a.b_2 _db) {
      }

      @Override
      public void f(final b.x.a.b_2 _db) {
        b.v.q.c_2.a(_db);
      }

      // Compares the table found in the database with the expected schema
      @Override
      public k.b_2 g(final b.x.a.b_2 _db) {
        // These entries must mirror the CREATE TABLE in a(). Only pk has 1 in the fourth argument,
        // and only pk and id are marked non-null, matching their NOT NULL columns.
        final HashMap<String, TableInfo.Column> _columnsRoomKullanici = new HashMap<String, TableInfo.Column>(5);
        ((HashMap) _columnsRoomKullanici).put("pk", new e_2.a_2("pk", "INTEGER", true, 1, null, 1));
        ((HashMap) _columnsRoomKullanici).put("id", new e_2.a_2("id", "INTEGER", true, 0, null, 1));
        ((HashMap) _columnsRoomKullanici).put("kullanici_id", new e_2.a_2("kullanici_id", "TEXT", false, 0, null, 1));
        ((HashMap) _columnsRoomKullanici).put("kullanici_adi", new e_2.a_2("kullanici_adi", "TEXT", false, 0, null, 1));
        ((HashMap) _columnsRoomKullanici).put("kullanici_token", new e_2.a_2("kullanici_token", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomKullanici = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomKullanici = new HashSet<TableInfo.Index>(0);
        final e_2 _infoRoomKullanici = new e_2("RoomKullanici", (Map) _columnsRoomKullanici, (Set) _foreignKeysRoomKullanici, (Set) _indicesRoomKullanici);
        final e_2 _existingRoomKullanici = e_2.a(_db, "RoomKullanici");
        // On any mismatch, return false with both table descriptions so the message shows expected
        // and found.
        if (! _infoRoomKullanici.equals(_existingRoomKullanici)) {
          return new k.b_2(false, "RoomKullanici(com.quavaria.ayi.KullaniciOturum.RoomKullanici).\n"
                  + " Expected:\n" + _infoRoomKullanici + "\n"
                  + " Found:\n" + _existingRoomKullanici);
        }
        return new k.b_2(true, null);
      }
    }, "fe2ad564135727134ba7afc37a82debf", "a229e9aaf02f03439ff2151b8b3a63de");
    // The helper is built from configuration.b and configuration.c with the callback above
    // attached, then created by configuration.a.
    final b.x.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.x.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openCallback);
    final b.x.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final b.x.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public f_2 f() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only RoomKullanici is passed, with no shadow tables or views.
    return new f_2(this, _shadowTablesMap, _viewTables, "RoomKullanici");
  }

  @Override
  public UserDao kullaniciDao() {
    // The volatile field lets this unlocked read be used safely. The second check under the lock
    // keeps two threads from each creating a UserDaoImpl.
    if (kullaniciDao != null) {
      return kullaniciDao;
    } else {
      synchronized(this) {
        if(kullaniciDao == null) {
          kullaniciDao = new UserDaoImpl(this);
        }
        return kullaniciDao;
      }
    }
  }
}
