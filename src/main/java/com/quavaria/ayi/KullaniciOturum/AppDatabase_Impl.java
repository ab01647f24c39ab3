/*
 * Builds the SQLite open helper for a single-table Room database around RoomKullanici, gives the
 * invalidation tracker that table, empties it on request, and hands out one lazily created
 * UserDao. createOpenHelper wraps an anonymous RoomOpenHelper.Delegate whose hooks Room calls as
 * the file is created, dropped, migrated, validated and opened. The table text in createAllTables,
 * the column map in onValidateSchema and the identity hash all describe the same schema, so they
 * have to change together. The state shared with RoomDatabase is mCallbacks, mDatabase and the
 * cached DAO field.
 */
package com.quavaria.ayi.KullaniciOturum;

import androidx.room.util.TableInfo;

import app.db.user.UserDao;
import app.db.user.UserDaoImpl;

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
 * Concrete Room database; the only state it adds to its parents is the cached DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a thread which sees a non-null value in kullaniciDao() also sees a fully
   * built UserDaoImpl without taking the lock.
   */
  public volatile UserDao kullaniciDao;

  /**
   * Only builds the helper; the file itself is opened later, and the delegate hooks below run
   * then.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The hash passed below must stay identical to the one createAllTables() writes into room_master_table;
    // change both together or they no longer match.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs only for a new database file; IF NOT EXISTS keeps the statements harmless if a table
      // is already there.
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoomKullanici` (`pk` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `kullanici_id` TEXT, `kullanici_adi` TEXT, `kullanici_token` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under that fixed id, so running this again
        // overwrites the hash instead of adding a row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fe2ad564135727134ba7afc37a82debf')");
      }

      // Room calls this when it rebuilds the database destructively, and createAllTables follows,
      // so all existing rows are lost.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RoomKullanici`");
        // A null mCallbacks means there is nothing to call; otherwise each element's onDestructiveMigration() runs after the
        // table is dropped.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and passes the event on to each registered
      // callback in list order.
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
        // Assign mDatabase first so that internalInitInvalidationTracker() and the element calls run against this database.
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

      // Called before any migration steps run; the trigger cleanup is shared Room code and does
      // not depend on this table.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the table found in the database with the expected schema
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // These entries must mirror the CREATE TABLE in createAllTables(). Only pk has 1 in the fourth argument,
        // and only pk and id are marked non-null, matching their NOT NULL columns.
        final HashMap<String, TableInfo.Column> _columnsRoomKullanici = new HashMap<String, TableInfo.Column>(5);
        // The fourth argument is the column's primary-key position, with 0 for columns outside the
        // key, and the null default means no default value is expected.
        _columnsRoomKullanici.put("pk", new TableInfo.Column("pk", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomKullanici.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomKullanici.put("kullanici_id", new TableInfo.Column("kullanici_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomKullanici.put("kullanici_adi", new TableInfo.Column("kullanici_adi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomKullanici.put("kullanici_token", new TableInfo.Column("kullanici_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomKullanici = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomKullanici = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomKullanici = new TableInfo("RoomKullanici", _columnsRoomKullanici, _foreignKeysRoomKullanici, _indicesRoomKullanici);
        // Reads the live table's columns, foreign keys and indices, so the comparison covers all
        // three.
        final TableInfo _existingRoomKullanici = TableInfo.read(_db, "RoomKullanici");
        // Any difference fails, for example kullanici_token missing or id found nullable; the
        // message puts the expected and found descriptions side by side.
        if (! _infoRoomKullanici.equals(_existingRoomKullanici)) {
          return new RoomOpenHelper.ValidationResult(false, "RoomKullanici(com.quavaria.ayi.KullaniciOturum.RoomKullanici).\n"
                  + " Expected:\n" + _infoRoomKullanici + "\n"
                  + " Found:\n" + _existingRoomKullanici);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fe2ad564135727134ba7afc37a82debf", "a229e9aaf02f03439ff2151b8b3a63de");
    // The helper is built from configuration.context and configuration.name with the callback above
    // attached, then created by configuration.sqliteOpenHelperFactory.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Only RoomKullanici is observed; there are no views or FTS shadow tables, so both maps stay
   * empty.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RoomKullanici");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless main-thread queries were allowed when the database
    // was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RoomKullanici`");
      super.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful was reached; if the DELETE threw, the rows stay
      // and the exception propagates after this block.
      super.endTransaction();
      // Forces the WAL content into the main file so VACUUM can compact it; the cursor is closed
      // at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so when a caller holds an outer transaction
      // the rows are still deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao kullaniciDao() {
    // Fast path once the DAO exists, with no locking.
    if (kullaniciDao != null) {
      return kullaniciDao;
    } else {
      synchronized(this) {
        // Second check under the lock: two threads that both saw null above would otherwise each
        // build a UserDaoImpl.
        if(kullaniciDao == null) {
          kullaniciDao = new UserDaoImpl(this);
        }
        return kullaniciDao;
      }
    }
  }
}
