package app.db.user;

import android.database.Cursor;

import b.v.i;
import b.v.l;
import b.v.n;
import b.x.a.f_2;
import b.x.a.g.d_2;
import b.x.a.g.e_2;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDaoImpl implements UserDao {
  public final i __db;

  public final b.v.b_2<UserEntity> __insertionAdapterOfUserEntity;

  public final n __preparedStmtOfDeleteUser;

  public UserDaoImpl(i __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new b.v.b_2<UserEntity>(__db) {
      @Override
      public String d() {
        // pk is bound through nullif(?, 0), so an entity with the int default pk of 0 is stored
        // with a NULL pk. OR ABORT makes a constraint violation fail this insert.
        return "INSERT OR ABORT INTO `RoomKullanici` (`pk`,`id`,`kullanici_id`,`kullanici_adi`,`kullanici_token`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, UserEntity value) {
        ((d_2) stmt).bindLong(1, value.pk);
        ((d_2) stmt).bindLong(2, value.id);
        // Null strings are bound as SQL NULL instead of being passed to bindString.
        if (value.userId == null) {
          ((d_2) stmt).bindNull(3);
        } else {
          ((d_2) stmt).bindString(3, value.userId);
        }
        if (value.userName == null) {
          ((d_2) stmt).bindNull(4);
        } else {
          ((d_2) stmt).bindString(4, value.userName);
        }
        if (value.userToken == null) {
          ((d_2) stmt).bindNull(5);
        } else {
          ((d_2) stmt).bindString(5, value.userToken);
        }
      }
    };
    this.__preparedStmtOfDeleteUser = new n(__db) {
      @Override
      public String d() {
        // Removes every row with id 1, which is the id new UserEntity objects carry by default.
        final String _query = "DELETE FROM RoomKullanici where id = 1";
        return _query;
      }
    };
  }

  public void insert(UserEntity roomKullanici) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfUserEntity.h(roomKullanici);
      __db.s();
    } finally {
      __db.h();
    }
  }

  public void deleteUser() {
    __db.b();
    final f_2 _stmt = __preparedStmtOfDeleteUser.a();
    __db.c();
    final e_2 _frameworkStmt = (e_2) _stmt;
    try {
      _frameworkStmt.f();
      __db.s();
    } finally {
      __db.h();
      __preparedStmtOfDeleteUser.f(_stmt);
    }
  }

  public List<UserEntity> getUsers() {
    // Reads only rows with id 1. The list is empty when no user is stored and holds one entry per
    // matching row.
    final String _sql = "SELECT * FROM RoomKullanici where id = 1";
    final l _statement = l.i(_sql, 0);
    __db.b();
    final Cursor _cursor = b.v.q.c_2.b(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the table's column order does not matter.
      final int _cursorIndexOfPk = b.v.q.b_2.b(_cursor, "pk");
      final int _cursorIndexOfİd = b.v.q.b_2.b(_cursor, "id");
      final int _cursorIndexOfKullaniciİd = b.v.q.b_2.b(_cursor, "kullanici_id");
      final int _cursorIndexOfKullaniciAdi = b.v.q.b_2.b(_cursor, "kullanici_adi");
      final int _cursorIndexOfKullaniciToken = b.v.q.b_2.b(_cursor, "kullanici_token");
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item;
        _item = new UserEntity();
        _item.pk = _cursor.getInt(_cursorIndexOfPk);
        _item.id = _cursor.getInt(_cursorIndexOfİd);
        _item.userId = _cursor.getString(_cursorIndexOfKullaniciİd);
        _item.userName = _cursor.getString(_cursorIndexOfKullaniciAdi);
        _item.userToken = _cursor.getString(_cursorIndexOfKullaniciToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally so the cursor is released even if reading a column throws.
      _cursor.close();
      _statement.o();
    }
  }
}
