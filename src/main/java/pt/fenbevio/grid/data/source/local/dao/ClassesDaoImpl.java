/*
 * Implements ClassesDao over Room for class sessions identified by an int id and a date string,
 * with a long timestamp used for range reads. The constructor builds an insert adapter that writes
 * all eight columns and a delete adapter keyed on id and date. It also builds reusable statements
 * for the status update and the full wipe. Every write opens its own transaction and commits only
 * if it completes normally. getBetween runs a pooled query and maps each row back into a new
 * Classes object.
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

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.model.Classes;

/**
 * Room access to the Classes table, with rows matched by the (id, date) pair.
 */
public final class ClassesDaoImpl implements ClassesDao {
  /**
   * Shared by every adapter and statement; every method checks it and opens transactions on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Classes> __insertionAdapterOfClasses;

  private final EntityDeletionOrUpdateAdapter<Classes> __deletionAdapterOfClasses;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ClassesDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClasses = new EntityInsertionAdapter<Classes>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes bind indexes 1 to 8: id, image, modalidade, inicio, fim, status,
        // date, timestamp. A row that conflicts on the table key is replaced.
        return "INSERT OR REPLACE INTO `Classes` (`id`,`image`,`modalidade`,`inicio`,`fim`,`status`,`date`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Classes entity) {
        // id, status and timestamp are primitives and always bound as integers; only the string
        // fields can become NULL.
        statement.bindLong(1, entity.getId());
        if (entity.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImage());
        }
        if (entity.getModalidade() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getModalidade());
        }
        if (entity.getInicio() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getInicio());
        }
        if (entity.getFim() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFim());
        }
        statement.bindLong(6, entity.getStatus());
        if (entity.getDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDate());
        }
        statement.bindLong(8, entity.getTimestamp());
      }
    };
    // Deletes need both the id and the date to match the stored row.
    this.__deletionAdapterOfClasses = new EntityDeletionOrUpdateAdapter<Classes>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Classes` WHERE `id` = ? AND `date` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Classes entity) {
        statement.bindLong(1, entity.getId());
        // A null date binds NULL, which equals nothing, so that item deletes no row.
        if (entity.getDate() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDate());
        }
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so every row with that id is updated, whatever its date.
        return "UPDATE Classes SET status = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Classes";
      }
    };
  }

  @Override
  public List<Classes> getBetween(final Long since, final Long until) {
    // Half-open window: with since 100 and until 200, timestamps 100 to 199 are returned and 200
    // is not, so equal bounds return nothing.
    final String _sql = "SELECT * FROM Classes WHERE timestamp >= ? AND timestamp < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null bound binds NULL, and a comparison with NULL is never true, so either bound being
    // null gives an empty list, not an open-ended range.
    if (since == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, since);
    }
    if (until == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, until);
    }
    // Rejects this blocking read if it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All eight indexes are resolved up front, so a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfModalidade = CursorUtil.getColumnIndexOrThrow(_cursor, "modalidade");
      final int _cursorIndexOfInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "inicio");
      final int _cursorIndexOfFim = CursorUtil.getColumnIndexOrThrow(_cursor, "fim");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The query has no ORDER BY, so rows come back in whatever order SQLite yields them.
      final List<Classes> _result = new ArrayList<Classes>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Classes _item = new Classes();
        // id and status are read as int and timestamp as long, matching how the insert binds them.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setImage(_cursor.getString(_cursorIndexOfImage));
        _item.setModalidade(_cursor.getString(_cursorIndexOfModalidade));
        _item.setInicio(_cursor.getString(_cursorIndexOfInicio));
        _item.setFim(_cursor.getString(_cursorIndexOfFim));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateStatus(final int status, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    // Bound in argument order: the status goes to the SET and the id to the WHERE.
    _stmt.bindLong(1, status);
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      // When no class has this id, zero rows change, and that is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the compiled update can be reused by the next call.
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // No parameter is bound, so every class row is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned for reuse only after the transaction has ended.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void insert(final Classes item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfClasses.insert(item);
      // Reaching this line is what commits the insert; an exception skips it and endTransaction
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Classes> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is bound and executed in turn within this transaction, so one failure rolls back
      // the whole list; an empty list writes nothing.
      __insertionAdapterOfClasses.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Classes item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the item's id and date are used to find the row; its other fields are ignored.
      __deletionAdapterOfClasses.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<Classes> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item deletes by its own (id, date) pair, and all the deletions commit or roll back
      // together.
      __deletionAdapterOfClasses.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
