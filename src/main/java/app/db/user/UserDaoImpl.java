/*
 * Stores, reads and deletes the user record in the RoomKullanici table through Room. insert maps a
 * UserEntity onto five columns through an insertion adapter, and getUsers maps rows back into new
 * UserEntity objects. deleteUser removes rows by a fixed filter. Both reading and deleting filter
 * on id = 1, which matches UserEntity's default id, so rows with any other id are never returned
 * or removed by this class. Every method refuses a suspending transaction, and write paths commit
 * only after success.
 */
package app.db.user;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDaoImpl implements UserDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 for pk, so a fresh UserEntity with pk 0 leaves pk
        // unset while any other pk is stored as given. With OR ABORT, a constraint clash throws
        // and undoes this statement.
        return "INSERT OR ABORT INTO `RoomKullanici` (`pk`,`id`,`kullanici_id`,`kullanici_adi`,`kullanici_token`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Bind positions 1 to 5 must follow the column order listed in createQuery.
        stmt.bindLong(1, value.pk);
        stmt.bindLong(2, value.id);
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.userName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userName);
        }
        if (value.userToken == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.userToken);
        }
      }
    };
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The id is fixed to 1 rather than bound, so every row with id 1 is deleted.
        final String _query = "DELETE FROM RoomKullanici where id = 1";
        return _query;
      }
    };
  }

  public void insert(UserEntity roomKullanici) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Wrapped in a transaction so that a thrown insert is rolled back by endTransaction.
      __insertionAdapterOfUserEntity.insert(roomKullanici);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public void deleteUser() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUser.release(_stmt);
    }
  }

  public List<UserEntity> getUsers() {
    final String _sql = "SELECT * FROM RoomKullanici where id = 1";
    // Zero bind arguments because the id filter is written into the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, and the lookup throws if a column is absent.
      // The stored columns map as kullanici_id to userId, kullanici_adi to userName and
      // kullanici_token to userToken.
      final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKullaniciId = CursorUtil.getColumnIndexOrThrow(_cursor, "kullanici_id");
      final int _cursorIndexOfKullaniciAdi = CursorUtil.getColumnIndexOrThrow(_cursor, "kullanici_adi");
      final int _cursorIndexOfKullaniciToken = CursorUtil.getColumnIndexOrThrow(_cursor, "kullanici_token");
      // Sized from the row count, so for example 1 matching row preallocates a list of 1.
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item;
        _item = new UserEntity();
        _item.pk = _cursor.getInt(_cursorIndexOfPk);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userId = _cursor.getString(_cursorIndexOfKullaniciId);
        _item.userName = _cursor.getString(_cursorIndexOfKullaniciAdi);
        _item.userToken = _cursor.getString(_cursorIndexOfKullaniciToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
