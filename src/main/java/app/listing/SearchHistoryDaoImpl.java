package app.listing;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchHistoryDaoImpl implements HistoryBaseDao {
  public final b.v.i __db;

  public final b.v.b_2<SearchHistory> __insertionAdapterOfSearchHistory;

  public final b.v.n __preparedStmtOfDeleteOldest;

  public final b.v.n __preparedStmtOfDeleteByTerm;

  public final b.v.n __preparedStmtOfDeleteAll;

  public SearchHistoryDaoImpl(b.v.i __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new b.v.b_2<SearchHistory>(__db) {
      @Override
      public String d() {
        // nullif turns an id of 0 into NULL so the table assigns the id. An existing id makes the
        // insert abort.
        return "INSERT OR ABORT INTO `RoomGecmis` (`id`,`aranan`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void g(b.x.a.f_2 stmt, SearchHistory value) {
        ((b.x.a.g.d_2) stmt).bindLong(1, value.id);
        if (value.searchText == null) {
          ((b.x.a.g.d_2) stmt).bindNull(2);
        } else {
          ((b.x.a.g.d_2) stmt).bindString(2, value.searchText);
        }
      }
    };
    this.__preparedStmtOfDeleteOldest = new b.v.n(__db) {
      @Override
      public String d() {
        // Deletes only the single row with the smallest id. On an empty table the subquery is NULL
        // and nothing is deleted.
        final String _query = "DELETE FROM roomgecmis WHERE id = (SELECT min(id) FROM roomgecmis)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTerm = new b.v.n(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM roomgecmis WHERE aranan = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new b.v.n(__db) {
      @Override
      public String d() {
        final String _query = "Delete FROM roomgecmis";
        return _query;
      }
    };
  }

  @Override
  public void insert(SearchHistory roomGecmis) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfSearchHistory.h(roomGecmis);
      __db.s();
    } finally {
      __db.h();
    }
  }

  @Override
  public void deleteOldest() {
    __db.b();
    final b.x.a.f_2 _stmt = __preparedStmtOfDeleteOldest.a();
    __db.c();
    try {
      ((b.x.a.g.e_2) _stmt).f();
      __db.s();
    } finally {
      __db.h();
      // The statement is handed back only after h(), on every path.
      __preparedStmtOfDeleteOldest.f(_stmt);
    }
  }

  @Override
  public void deleteByTerm(String aranan) {
    __db.b();
    final b.x.a.f_2 _stmt = __preparedStmtOfDeleteByTerm.a();
    int _argIndex = 1;
    // A null term binds NULL, and "aranan = NULL" matches no rows, so nothing is deleted.
    if (aranan == null) {
      ((b.x.a.g.d_2) _stmt).bindNull(_argIndex);
    } else {
      ((b.x.a.g.d_2) _stmt).bindString(_argIndex, aranan);
    }
    __db.c();
    try {
      ((b.x.a.g.e_2) _stmt).f();
      __db.s();
    } finally {
      __db.h();
      __preparedStmtOfDeleteByTerm.f(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.b();
    final b.x.a.f_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.c();
    try {
      ((b.x.a.g.e_2) _stmt).f();
      __db.s();
    } finally {
      __db.h();
      __preparedStmtOfDeleteAll.f(_stmt);
    }
  }

  @Override
  public List<SearchHistory> getAll() {
    // Newest entries first, by descending id.
    final String _sql = "SELECT * FROM roomgecmis order by id desc";
    final b.v.l _statement = b.v.l.i(_sql, 0);
    __db.b();
    final Cursor _cursor = b.v.q.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b.v.q.b_2.b(_cursor, "id");
      final int _cursorIndexOfSearchText = b.v.q.b_2.b(_cursor, "aranan");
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
      _statement.o();
    }
  }

  @Override
  public int count() {
    final String _sql = "select count(*) from roomgecmis";
    final b.v.l _statement = b.v.l.i(_sql, 0);
    __db.b();
    final Cursor _cursor = b.v.q.c_2.b(__db, _statement, false, null);
    try {
      int _result;
      // count(*) always yields one row, so the 0 fallback applies only if the cursor is empty.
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
