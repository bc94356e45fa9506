/*
 * Implements DayDetailDao over Room for per-day details, whose six columns are all strings, keyed
 * on the data column. The constructor prepares an insert adapter, a delete adapter that matches
 * data, and a reusable full-table DELETE. getByDate reads at most one row through a pooled query
 * and returns null when the day is absent. Every write runs in its own transaction, which commits
 * only if the write completes.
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

import pt.fenbevio.grid.data.model.DayDetail;

/**
 * Room access to the DayDetail table, with rows matched by data (the day).
 */
public final class DayDetailDaoImpl implements DayDetailDao {
  /**
   * Shared by every adapter and statement; every method asserts on it and opens transactions on
   * it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DayDetail> __insertionAdapterOfDayDetail;

  private final EntityDeletionOrUpdateAdapter<DayDetail> __deletionAdapterOfDayDetail;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public DayDetailDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDayDetail = new EntityInsertionAdapter<DayDetail>(__db) {
      @Override
      public String createQuery() {
        // Bind order: 1 valor, 2 designacao, 3 data, 4 descr, 5 imagem, 6 duracao. data is third
        // here but the only parameter of the delete, and a row that conflicts on the table key is
        // replaced.
        return "INSERT OR REPLACE INTO `DayDetail` (`valor`,`designacao`,`data`,`descr`,`imagem`,`duracao`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DayDetail entity) {
        // Every field is nullable and is written as NULL when absent.
        if (entity.getValor() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getValor());
        }
        if (entity.getDesignacao() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDesignacao());
        }
        if (entity.getData() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getData());
        }
        if (entity.getDescr() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescr());
        }
        if (entity.getImagem() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getImagem());
        }
        if (entity.getDuracao() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDuracao());
        }
      }
    };
    this.__deletionAdapterOfDayDetail = new EntityDeletionOrUpdateAdapter<DayDetail>(__db) {
      @Override
      public String createQuery() {
        // Only the day identifies the row to delete.
        return "DELETE FROM `DayDetail` WHERE `data` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DayDetail entity) {
        // A null data binds NULL and matches no row, so such an item deletes nothing.
        if (entity.getData() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getData());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unfiltered, so clear empties the table; compiled once and reused.
        return "DELETE FROM DayDetail";
      }
    };
  }

  @Override
  public DayDetail getByDate(final String date) {
    // LIMIT 1 returns a single row even if several share the date; with no ORDER BY, which one
    // comes back is not fixed.
    final String _sql = "SELECT * FROM DayDetail WHERE data = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null date binds NULL, which matches nothing, so the method returns null.
    if (date == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, date);
    }
    // Rejects this blocking read if it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All six indexes are looked up before reading, so a missing column throws even when no row
      // matches.
      final int _cursorIndexOfValor = CursorUtil.getColumnIndexOrThrow(_cursor, "valor");
      final int _cursorIndexOfDesignacao = CursorUtil.getColumnIndexOrThrow(_cursor, "designacao");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfDescr = CursorUtil.getColumnIndexOrThrow(_cursor, "descr");
      final int _cursorIndexOfImagem = CursorUtil.getColumnIndexOrThrow(_cursor, "imagem");
      final int _cursorIndexOfDuracao = CursorUtil.getColumnIndexOrThrow(_cursor, "duracao");
      // Stays null when the cursor is empty; that is how a missing day is reported.
      DayDetail _result = null;
      // moveToFirst is false on an empty result, which skips building the object.
      if (_cursor.moveToFirst()) {
        _result = new DayDetail();
        _result.setValor(_cursor.getString(_cursorIndexOfValor));
        _result.setDesignacao(_cursor.getString(_cursorIndexOfDesignacao));
        _result.setData(_cursor.getString(_cursorIndexOfData));
        _result.setDescr(_cursor.getString(_cursorIndexOfDescr));
        _result.setImagem(_cursor.getString(_cursorIndexOfImagem));
        _result.setDuracao(_cursor.getString(_cursorIndexOfDuracao));
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, even if a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared compiled DELETE, which is released in the finally block after the
    // transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // No parameter is bound, so every day row is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the next clear can reuse it.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void insert(final DayDetail item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDayDetail.insert(item);
      // Without this call endTransaction rolls back, so a failed insert changes nothing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<DayDetail> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Items are written one at a time inside this transaction, so one failure rolls back the
      // whole list; an empty list writes nothing.
      __insertionAdapterOfDayDetail.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DayDetail item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the item's data field is used to find the row.
      __deletionAdapterOfDayDetail.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<DayDetail> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item deletes by its own data, and all the deletions commit or roll back together.
      __deletionAdapterOfDayDetail.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
