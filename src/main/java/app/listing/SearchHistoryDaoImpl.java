/*
 * Implements HistoryBaseDao on the roomgecmis table, whose columns are id and aranan, through a
 * RoomDatabase. The constructor prepares one insert adapter and three reusable delete statements.
 * Each write method acquires its statement, runs it inside a transaction and releases it in
 * finally. getAll() and count() each build a one-off query, read the cursor, then close it and
 * release the query in finally. Every method first asserts that it is not running inside a
 * suspending transaction.
 */
package app.listing;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchHistoryDaoImpl implements HistoryBaseDao {
  public final androidx.room.RoomDatabase __db;

  public final androidx.room.EntityInsertionAdapter<SearchHistory> __insertionAdapterOfSearchHistory;

  public final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteOldest;

  public final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByTerm;

  public final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchHistoryDaoImpl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new androidx.room.EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, so a SearchHistory left at the default
        // id is not stored with id 0. OR ABORT stops the statement when a constraint fails.
        return "INSERT OR ABORT INTO `RoomGecmis` (`id`,`aranan`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SearchHistory value) {
        stmt.bindLong(1, value.id);
        // A null searchText is stored as SQL NULL instead of being passed to bindString.
        if (value.searchText == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.searchText);
        }
      }
    };
    this.__preparedStmtOfDeleteOldest = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the single row with the smallest id. On an empty table the subquery gives NULL,
        // "id = NULL" matches no row, and nothing is deleted.
        final String _query = "DELETE FROM roomgecmis WHERE id = (SELECT min(id) FROM roomgecmis)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTerm = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM roomgecmis WHERE aranan = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM roomgecmis";
        return _query;
      }
    };
  }

  @Override
  public void insert(SearchHistory roomGecmis) {
    // If the insert throws, setTransactionSuccessful() is skipped and endTransaction() rolls the
    // insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistory.insert(roomGecmis);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOldest() {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is handed back only after endTransaction(), on every path.
      __preparedStmtOfDeleteOldest.release(_stmt);
    }
  }

  @Override
  public void deleteByTerm(String aranan) {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTerm.acquire();
    int _argIndex = 1;
    // Every row whose aranan equals the term exactly is deleted. A null term binds NULL, and
    // "aranan = NULL" matches no row.
    if (aranan == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, aranan);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTerm.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SearchHistory> getAll() {
    // Rows come back in descending id order. For example, ids 3, 1 and 7 are returned as 7, 3, 1.
    final String _sql = "SELECT * FROM roomgecmis order by id desc";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSearchText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "aranan");
      // The list is pre-sized to the cursor's row count, and one new SearchHistory is built per
      // row.
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchHistory _item;
        _item = new SearchHistory();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.searchText = _cursor.getString(_cursorIndexOfSearchText);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "select count(*) from roomgecmis";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      int _result;
      // count(*) gives one row even for an empty table, with the value 0. The else branch also
      // returns 0 if no row comes back.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
