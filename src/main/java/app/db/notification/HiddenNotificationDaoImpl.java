/*
 * Records and counts hidden notifications in the RoomKullanicisizBildirim table through Room. hide
 * inserts a row with silindi set to 1 using one prepared statement that is reused across calls.
 * countHidden runs a one-parameter count query for a notification id. Both methods refuse to run
 * inside a suspending transaction, and both hand their statement back in finally.
 */
package app.db.notification;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HiddenNotificationDaoImpl implements HiddenNotificationDao {
  public final RoomDatabase __db;

  // A single compiled insert that is shared by every hide call; each acquire must be matched by a
  // release.
  public final SharedSQLiteStatement __preparedStmtOfHide;

  public HiddenNotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfHide = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "insert into RoomKullanicisizBildirim (bildirim_id, silindi) values (?, 1)";
        return _query;
      }
    };
  }

  public void hide(String bildirim_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfHide.acquire();
    int _argIndex = 1;
    // A null id is bound as SQL NULL instead of being rejected here.
    if (bildirim_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bildirim_id);
    }
    // The insert runs in its own transaction, so if executeInsert throws, endTransaction rolls it
    // back without a successful mark.
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing returns the statement for reuse; without this, later hide calls could not share
      // it.
      __preparedStmtOfHide.release(_stmt);
    }
  }

  public int countHidden(String bildirim_id) {
    // With a null id the filter becomes bildirim_id = NULL, which matches no row in SQL, so the
    // count is 0.
    final String _sql = "SELECT count(*) FROM RoomKullanicisizBildirim where bildirim_id = ? and silindi = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bildirim_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bildirim_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) without GROUP BY always yields exactly one row, so the 0 fallback only covers an
      // empty cursor.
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
