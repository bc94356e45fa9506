/*
 * Implements ActivityDao over Room. The constructor builds one insert adapter, one delete adapter
 * and one reusable DELETE statement, all tied to the same database, and each method then runs
 * through them. Every write runs in its own transaction, which commits only when
 * setTransactionSuccessful is reached, so a thrown error rolls it back and a list write is
 * all-or-nothing. getAll acquires a pooled query, walks a cursor and returns a new list of
 * Activity objects.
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

import pt.fenbevio.grid.data.model.Activity;

/**
 * Room access to the Activity table, with rows matched by description.
 */
public final class ActivityDaoImpl implements ActivityDao {
  /**
   * Shared by every adapter and statement below; each method checks it and opens its transactions
   * on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Activity> __insertionAdapterOfActivity;

  private final EntityDeletionOrUpdateAdapter<Activity> __deletionAdapterOfActivity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ActivityDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a row that conflicts on the table key is replaced instead of making
    // the insert fail.
    this.__insertionAdapterOfActivity = new EntityInsertionAdapter<Activity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Activity` (`description`) VALUES (?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Activity entity) {
        // A null description is written as NULL instead of throwing.
        if (entity.getDescription() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDescription());
        }
      }
    };
    this.__deletionAdapterOfActivity = new EntityDeletionOrUpdateAdapter<Activity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Activity` WHERE `description` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Activity entity) {
        // A null description binds NULL, and `= NULL` never matches, so deleting such an item
        // removes nothing.
        if (entity.getDescription() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDescription());
        }
      }
    };
    // Compiled once and reused; clear acquires it and releases it after every call.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Activity";
      }
    };
  }

  @Override
  public List<Activity> getAll() {
    final String _sql = "SELECT * FROM Activity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Rejects this blocking read if it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Passing false uses the cursor directly without copying it, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolved once before the loop; if the result set lacks the column this throws, so a schema
      // mismatch fails before any row is read.
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // Sized from the row count, so an empty table yields an empty list, never null.
      final List<Activity> _result = new ArrayList<Activity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Activity _item = new Activity();
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query goes back for reuse, even when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Binds no parameter and removes every row in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the next clear can reuse the compiled statement.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void insert(final Activity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivity.insert(item);
      // If this line is not reached, endTransaction rolls back, so an exception from insert leaves
      // the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Activity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is bound and executed in turn inside this one transaction, so one failure
      // discards the whole list; an empty list writes nothing.
      __insertionAdapterOfActivity.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Activity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfActivity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<Activity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item removes the row with its description; items with no matching row are skipped
      // without error.
      __deletionAdapterOfActivity.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
