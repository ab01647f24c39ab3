/*
 * Implements the Room database for one table, RoomGecmis, with an autoincrement id and a nullable
 * text column aranan. createOpenHelper wraps a RoomOpenHelper delegate at schema version 2 that
 * creates, drops and checks that table, and hands the result to the configured SQLite helper
 * factory. createInvalidationTracker watches only RoomGecmis, and clearAllTables empties it and
 * then compacts the file. getGecmisDao builds the single SearchHistoryDaoImpl the first time it is
 * asked for and returns that same instance afterwards.
 */
package com.quavaria.ayi;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.listing.HistoryBaseDao;
import app.listing.SearchHistoryDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a thread taking the unsynchronized fast path in getGecmisDao sees a fully
   * built DAO.
   */
  public volatile HistoryBaseDao _gecmisDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version; RoomOpenHelper compares it with the stored version to decide
    // between creating, migrating or opening as is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoomGecmis` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `aranan` TEXT)");
        // The row with id 42 stores the identity hash; it is the same string passed to
        // RoomOpenHelper below, so an opened file can be matched against this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '43f09ec56f97de5c1bc09d305ad6096a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RoomGecmis`");
        // Registered callbacks are told about the destructive drop only after the table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker starts, because the tracker works
        // on this open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema: id is INTEGER, not null and key column 1; aranan is nullable TEXT
        // and not part of the key. There are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsRoomGecmis = new HashMap<String, TableInfo.Column>(2);
        _columnsRoomGecmis.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomGecmis.put("aranan", new TableInfo.Column("aranan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomGecmis = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomGecmis = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomGecmis = new TableInfo("RoomGecmis", _columnsRoomGecmis, _foreignKeysRoomGecmis, _indicesRoomGecmis);
        final TableInfo _existingRoomGecmis = TableInfo.read(_db, "RoomGecmis");
        // The expected TableInfo is compared with the one read from the file; any difference
        // returns a failed result carrying both descriptions, which RoomOpenHelper then reports.
        if (! _infoRoomGecmis.equals(_existingRoomGecmis)) {
          return new RoomOpenHelper.ValidationResult(false, "RoomGecmis(com.quavaria.ayi.RoomGecmis).\n"
                  + " Expected:\n" + _infoRoomGecmis + "\n"
                  + " Found:\n" + _existingRoomGecmis);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "43f09ec56f97de5c1bc09d305ad6096a", "2fcc0295f24037591dee13c9716abb95");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory in the configuration, with the callback above attached, so
    // every create, upgrade and open goes through the delegate.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so observers are notified only about changes to RoomGecmis.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RoomGecmis");
  }

  @Override
  public void clearAllTables() {
    // Blocking database work is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through RoomDatabase rather than the raw database so that the
      // invalidation tracker learns about the delete.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RoomGecmis`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint runs first, and VACUUM only when no transaction is open, because
      // SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HistoryBaseDao getGecmisDao() {
    // Double-checked locking: the common case skips the lock, and the second null test stops two
    // threads that both saw null from each building a DAO.
    if (_gecmisDao != null) {
      return _gecmisDao;
    } else {
      synchronized(this) {
        if(_gecmisDao == null) {
          _gecmisDao = new SearchHistoryDaoImpl(this);
        }
        return _gecmisDao;
      }
    }
  }
}
