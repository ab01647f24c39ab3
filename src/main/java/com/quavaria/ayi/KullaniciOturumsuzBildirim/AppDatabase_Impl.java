/*
 * Builds the SQLite open helper for a Room database holding one table, RoomKullanicisizBildirim,
 * with an autoincrement id, a text bildirim_id and a non-null integer silindi. Room calls the
 * anonymous RoomOpenHelper.Delegate hooks to create, drop, validate and open the file; onOpen
 * records the database and starts the invalidation tracker before any callback sees it.
 * clearAllTables empties the table, and notificationDao() creates one HiddenNotificationDaoImpl on
 * first use and returns that same object afterwards.
 */
package com.quavaria.ayi.KullaniciOturumsuzBildirim;

import androidx.room.util.TableInfo;

import app.db.notification.HiddenNotificationDao;
import app.db.notification.HiddenNotificationDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database; besides the fields inherited from RoomDatabase it holds only the cached DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked read in notificationDao() never sees a half-built
   * HiddenNotificationDaoImpl.
   */
  public volatile HiddenNotificationDao notificationDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The hash passed below must stay identical to the one createAllTables() inserts into room_master_table;
    // edit both together or they stop matching.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // bildirim_id is the only nullable column; id is filled by AUTOINCREMENT when an insert
        // leaves it out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoomKullanicisizBildirim` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bildirim_id` TEXT, `silindi` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single hash row under that fixed id however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1e7ad3a4c778f80a415164fdd4b29f77')");
      }

      // Used when Room rebuilds the database instead of migrating it; createAllTables runs next,
      // so every stored row is lost.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RoomKullanicisizBildirim`");
        // A null mCallbacks means there is nothing to call; otherwise each element's onDestructiveMigration() runs after the
        // table is dropped.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Fires after createAllTables for a new file, before onOpen.
      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // Assign mDatabase first so that internalInitInvalidationTracker() and the element calls see this database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      // Runs ahead of any migration; the trigger cleanup is shared Room code and is not tied to
      // this table.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the table found in the database with the expected schema
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // These entries must mirror the CREATE TABLE in createAllTables(). Only id has 1 in the fourth argument,
        // and id and silindi are the non-null columns, matching their NOT NULL definitions.
        final HashMap<String, TableInfo.Column> _columnsRoomKullanicisizBildirim = new HashMap<String, TableInfo.Column>(3);
        // The fourth argument is the primary-key position, 1 for id and 0 elsewhere; the null
        // default means no default value is expected.
        _columnsRoomKullanicisizBildirim.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomKullanicisizBildirim.put("bildirim_id", new TableInfo.Column("bildirim_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomKullanicisizBildirim.put("silindi", new TableInfo.Column("silindi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomKullanicisizBildirim = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomKullanicisizBildirim = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomKullanicisizBildirim = new TableInfo("RoomKullanicisizBildirim", _columnsRoomKullanicisizBildirim, _foreignKeysRoomKullanicisizBildirim, _indicesRoomKullanicisizBildirim);
        // Reads the current columns, foreign keys and indices of the table as the file actually
        // has them.
        final TableInfo _existingRoomKullanicisizBildirim = TableInfo.read(_db, "RoomKullanicisizBildirim");
        // Example: if silindi were found without NOT NULL, its Column would have notNull false
        // instead of true, equals would fail, and this result would make the open fail with both
        // descriptions.
        if (! _infoRoomKullanicisizBildirim.equals(_existingRoomKullanicisizBildirim)) {
          return new RoomOpenHelper.ValidationResult(false, "RoomKullanicisizBildirim(com.quavaria.ayi.KullaniciOturumsuzBildirim.RoomKullanicisizBildirim).\n"
                  + " Expected:\n" + _infoRoomKullanicisizBildirim + "\n"
                  + " Found:\n" + _existingRoomKullanicisizBildirim);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1e7ad3a4c778f80a415164fdd4b29f77", "d9d80f6723a2ec60674dfe8e07d49e88");
    // The helper is built from configuration.context and configuration.name with the callback attached,
    // then created by configuration.sqliteOpenHelperFactory.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Observes only RoomKullanicisizBildirim; with no views or FTS shadow tables both maps are
   * empty.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RoomKullanicisizBildirim");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RoomKullanicisizBildirim`");
      super.setTransactionSuccessful();
    } finally {
      // Without setTransactionSuccessful having run, this rolls the DELETE back instead of
      // committing it.
      super.endTransaction();
      // Moves WAL pages into the main file first so VACUUM has something to shrink; only the side
      // effect is wanted, so the cursor is closed straight away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HiddenNotificationDao notificationDao() {
    // Returns the cached instance without locking once it exists.
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock so that concurrent first calls share one instance instead of
        // each building their own.
        if(notificationDao == null) {
          notificationDao = new HiddenNotificationDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }
}
