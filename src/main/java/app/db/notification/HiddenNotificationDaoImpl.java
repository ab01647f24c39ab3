package app.db.notification;

import android.database.Cursor;

import b.v.i;
import b.v.l;
import b.v.n;
import b.x.a.f_2;
import b.x.a.g.d_2;
import b.x.a.g.e_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HiddenNotificationDaoImpl implements HiddenNotificationDao {
  public final i __db;

  public final n __preparedStmtOfHide;

  public HiddenNotificationDaoImpl(i __db) {
    this.__db = __db;
    this.__preparedStmtOfHide = new n(__db) {
      @Override
      public String d() {
        // Every call adds a row rather than updating one; countHidden returns the number of
        // matching rows.
        final String _query = "insert into RoomKullanicisizBildirim (bildirim_id, silindi) values (?, 1)";
        return _query;
      }
    };
  }

  public void hide(String bildirim_id) {
    __db.b();
    final f_2 _stmt = __preparedStmtOfHide.a();
    int _argIndex = 1;
    // A null id is stored as SQL NULL. countHidden(null) never counts such rows, because "= NULL"
    // is never true in SQL.
    if (bildirim_id == null) {
      ((d_2) _stmt).bindNull(_argIndex);
    } else {
      ((d_2) _stmt).bindString(_argIndex, bildirim_id);
    }
    __db.c();
    final e_2 _frameworkStmt = (e_2) _stmt;
    try {
      _frameworkStmt.a();
      __db.s();
    } finally {
      __db.h();
      __preparedStmtOfHide.f(_stmt);
    }
  }

  public int countHidden(String bildirim_id) {
    final String _sql = "SELECT count(*) FROM RoomKullanicisizBildirim where bildirim_id = ? and silindi = 1";
    final l _statement = l.i(_sql, 1);
    int _argIndex = 1;
    if (bildirim_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bildirim_id);
    }
    __db.b();
    final Cursor _cursor = b.v.q.c_2.b(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row; the 0 fallback covers only a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }
}
