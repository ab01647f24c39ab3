package com.quavaria.ayi.KullaniciOturumsuzBildirim;

import androidx.room.util.TableInfo;

import app.db.notification.HiddenNotificationDao;
import app.db.notification.HiddenNotificationDaoImpl;

import b.v.f_2;
import b.v.k;
import b.v.q.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds the open helper for the single RoomKullanicisizBildirim table and hands out one shared
 * HiddenNotificationDao.
 */
public final class AppDatabase_Impl extends AppDatabase {
  public volatile HiddenNotificationDao notificationDao;

  @Override
  public b.x.a.c_2 g(final b.v.a_2 configuration) {
    // The hash passed below must stay identical to the one a() inserts into room_master_table;
    // edit both together or they stop matching.
    final k _openCallback = new k(configuration, new k.a_2(2) {
      @Override
      public void a(final b.x.a.b_2 _db) {
        ((b.x.a.g.a_2) _db).m("CREATE TABLE IF NOT EXISTS `RoomKullanicisizBildirim` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bildirim_id` TEXT, `silindi` INTEGER NOT NULL)");
        ((b.x.a.g.a_2) _db).m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((b.x.a.g.a_2) _db).m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1e7ad3a4c778f80a415164fdd4b29f77')");
      }

      @Override
      public void b(final b.x.a.b_2 _db) {
        ((b.x.a.g.a_2) _db).m("DROP TABLE IF EXISTS `RoomKullanicisizBildirim`");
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
        // Assign a first so that n() and the element calls see this database.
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
        // These entries must mirror the CREATE TABLE in a(). Only id has 1 in the fourth argument,
        // and id and silindi are the non-null columns, matching their NOT NULL definitions.
        final HashMap<String, TableInfo.Column> _columnsRoomKullanicisizBildirim = new HashMap<String, TableInfo.Column>(3);
        ((HashMap) _columnsRoomKullanicisizBildirim).put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        ((HashMap) _columnsRoomKullanicisizBildirim).put("bildirim_id", new e_2.a_2("bildirim_id", "TEXT", false, 0, null, 1));
        ((HashMap) _columnsRoomKullanicisizBildirim).put("silindi", new e_2.a_2("silindi", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomKullanicisizBildirim = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomKullanicisizBildirim = new HashSet<TableInfo.Index>(0);
        final e_2 _infoRoomKullanicisizBildirim = new e_2("RoomKullanicisizBildirim", (Map) _columnsRoomKullanicisizBildirim, (Set) _foreignKeysRoomKullanicisizBildirim, (Set) _indicesRoomKullanicisizBildirim);
        final e_2 _existingRoomKullanicisizBildirim = e_2.a(_db, "RoomKullanicisizBildirim");
        // On any mismatch, return false with the expected and found descriptions for the message.
        if (! _infoRoomKullanicisizBildirim.equals(_existingRoomKullanicisizBildirim)) {
          return new k.b_2(false, "RoomKullanicisizBildirim(com.quavaria.ayi.KullaniciOturumsuzBildirim.RoomKullanicisizBildirim).\n"
                  + " Expected:\n" + _infoRoomKullanicisizBildirim + "\n"
                  + " Found:\n" + _existingRoomKullanicisizBildirim);
        }
        return new k.b_2(true, null);
      }
    }, "1e7ad3a4c778f80a415164fdd4b29f77", "d9d80f6723a2ec60674dfe8e07d49e88");
    // The helper is built from configuration.b and configuration.c with the callback attached,
    // then created by configuration.a.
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
    // Only RoomKullanicisizBildirim is passed, with empty shadow-table and view maps.
    return new f_2(this, _shadowTablesMap, _viewTables, "RoomKullanicisizBildirim");
  }

  @Override
  public HiddenNotificationDao notificationDao() {
    // The volatile field makes this unlocked read usable. The recheck under the lock ensures only
    // one HiddenNotificationDaoImpl is ever created.
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new HiddenNotificationDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }
}
