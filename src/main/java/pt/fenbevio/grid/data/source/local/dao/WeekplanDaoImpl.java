/*
 * Room data access for the Weekplan table, keyed for deletes by the pair fkInicio and fkFim.
 * Inserts replace conflicting rows, each write runs in its own transaction, and findWithin returns
 * a single plan lying inside a given range.
 */
package pt.fenbevio.grid.data.source.local.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import pt.fenbevio.grid.data.model.Weekplan;

public final class WeekplanDaoImpl implements WeekplanDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Weekplan> __insertionAdapterOfWeekplan;

  private final EntityDeletionOrUpdateAdapter<Weekplan> __deletionAdapterOfWeekplan;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public WeekplanDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeekplan = new EntityInsertionAdapter<Weekplan>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE: a new plan that collides with an existing row on a unique constraint
        // overwrites that row.
        return "INSERT OR REPLACE INTO `Weekplan` (`fkInicio`,`fkFim`,`nome`,`descr`,`orientador`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Weekplan entity) {
        // fkInicio and fkFim are primitive longs and always bound; nome, descr and orientador bind
        // NULL when absent.
        statement.bindLong(1, entity.getFkInicio());
        statement.bindLong(2, entity.getFkFim());
        if (entity.getNome() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNome());
        }
        if (entity.getDescr() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescr());
        }
        if (entity.getOrientador() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getOrientador());
        }
      }
    };
    this.__deletionAdapterOfWeekplan = new EntityDeletionOrUpdateAdapter<Weekplan>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on both range columns, so only a row with exactly this fkInicio and
        // fkFim is removed.
        return "DELETE FROM `Weekplan` WHERE `fkInicio` = ? AND `fkFim` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Weekplan entity) {
        statement.bindLong(1, entity.getFkInicio());
        statement.bindLong(2, entity.getFkFim());
      }
    };
    new EntityDeletionOrUpdateAdapter<Weekplan>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Weekplan` SET `fkInicio` = ?,`fkFim` = ?,`nome` = ?,`descr` = ?,`orientador` = ? WHERE `fkInicio` = ? AND `fkFim` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Weekplan entity) {
        statement.bindLong(1, entity.getFkInicio());
        statement.bindLong(2, entity.getFkFim());
        if (entity.getNome() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNome());
        }
        if (entity.getDescr() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescr());
        }
        if (entity.getOrientador() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getOrientador());
        }
        // Positions 6 and 7 repeat the two range values for the WHERE clause.
        statement.bindLong(6, entity.getFkInicio());
        statement.bindLong(7, entity.getFkFim());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Weekplan";
        return _query;
      }
    };
  }

  @Override
  public void clearAll() {
    // Room throws here if called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally block after it ends, so the
    // shared statement is always returned.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public Weekplan findWithin(final Long fkInicio, final Long fkFim) {
    // Matches plans lying entirely inside the given range: for arguments 100 and 200, a row with
    // fkInicio 120 and fkFim 180 matches, while 90 and 180 does not, because 90 < 100.
    final String _sql = "SELECT * FROM Weekplan WHERE fkInicio >= ? AND fkFim <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (fkInicio == null) {
      // A null bound makes its comparison false for every row, so the query finds nothing and the
      // method returns null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, fkInicio);
    }
    _argIndex = 2;
    if (fkFim == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, fkFim);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFkInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "fkInicio");
      final int _cursorIndexOfFkFim = CursorUtil.getColumnIndexOrThrow(_cursor, "fkFim");
      final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
      final int _cursorIndexOfDescr = CursorUtil.getColumnIndexOrThrow(_cursor, "descr");
      final int _cursorIndexOfOrientador = CursorUtil.getColumnIndexOrThrow(_cursor, "orientador");
      final Weekplan _result;
      // Only the first row is read; with no ORDER BY, which plan comes back when several fit the
      // range is left to SQLite.
      if (_cursor.moveToFirst()) {
        _result = new Weekplan();
        final long _tmpFkInicio;
        _tmpFkInicio = _cursor.getLong(_cursorIndexOfFkInicio);
        _result.setFkInicio(_tmpFkInicio);
        final long _tmpFkFim;
        _tmpFkFim = _cursor.getLong(_cursorIndexOfFkFim);
        _result.setFkFim(_tmpFkFim);
        final String _tmpNome;
        _tmpNome = _cursor.getString(_cursorIndexOfNome);
        _result.setNome(_tmpNome);
        final String _tmpDescr;
        _tmpDescr = _cursor.getString(_cursorIndexOfDescr);
        _result.setDescr(_tmpDescr);
        final String _tmpOrientador;
        _tmpOrientador = _cursor.getString(_cursorIndexOfOrientador);
        _result.setOrientador(_tmpOrientador);
      } else {
        // No matching plan gives null rather than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading the row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<Weekplan> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every item is inserted in one transaction, so if any insert throws, none of the list is
      // kept.
      __insertionAdapterOfWeekplan.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<Weekplan> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is deleted by its fkInicio and fkFim within the same transaction.
      __deletionAdapterOfWeekplan.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Weekplan item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWeekplan.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Weekplan item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeekplan.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
