/*
 * Implements ActivityItemDao over Room for items that point at an activity through activity_fk.
 * The constructor prepares an insert adapter and a delete adapter keyed on link plus activity_fk.
 * It also prepares two reusable DELETE statements, one filtered by activity and one unfiltered.
 * Each write runs in its own transaction, which commits only if the write finishes. getByActivity
 * reads the matching rows through a pooled query into a new list. deleteByActivity followed by
 * insertAll runs as two separate transactions, not one.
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

import pt.fenbevio.grid.data.model.ActivityItem;

/**
 * Room access to the ActivityItem table, with rows matched by the (link, activity_fk) pair.
 */
public final class ActivityItemDaoImpl implements ActivityItemDao {
  /**
   * Shared by every adapter and statement; transactions for every write are opened on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ActivityItem> __insertionAdapterOfActivityItem;

  private final EntityDeletionOrUpdateAdapter<ActivityItem> __deletionAdapterOfActivityItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByActivity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ActivityItemDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityItem = new EntityInsertionAdapter<ActivityItem>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below: 1 activity_fk, 2 imagem, 3 texto, 4
        // link. A row that conflicts on the table key is replaced.
        return "INSERT OR REPLACE INTO `ActivityItem` (`activity_fk`,`imagem`,`texto`,`link`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ActivityItem entity) {
        // Each string field is nullable and is written as NULL when absent.
        if (entity.getActivity_fk() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getActivity_fk());
        }
        if (entity.getImagem() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImagem());
        }
        if (entity.getTexto() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTexto());
        }
        if (entity.getLink() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLink());
        }
      }
    };
    this.__deletionAdapterOfActivityItem = new EntityDeletionOrUpdateAdapter<ActivityItem>(__db) {
      @Override
      public String createQuery() {
        // The bind order differs from the insert: link is parameter 1 and activity_fk is parameter
        // 2, to match this WHERE clause.
        return "DELETE FROM `ActivityItem` WHERE `link` = ? AND `activity_fk` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ActivityItem entity) {
        // A null in either key part binds NULL, and `= NULL` never matches, so such an item
        // deletes no row.
        if (entity.getLink() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLink());
        }
        if (entity.getActivity_fk() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getActivity_fk());
        }
      }
    };
    // Removes every item of one activity in a single statement; compiled once and shared across
    // calls.
    this.__preparedStmtOfDeleteByActivity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ActivityItem WHERE activity_fk = ?";
      }
    };
    // Unfiltered delete that empties the table; reused by clear.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ActivityItem";
      }
    };
  }

  @Override
  public List<ActivityItem> getByActivity(final String activity) {
    final String _sql = "SELECT * FROM ActivityItem WHERE activity_fk = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null activity binds NULL, which matches no row, so the result is an empty list rather than
    // the items whose activity_fk is NULL.
    if (activity == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, activity);
    }
    // Rejects this blocking query if the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All four indexes are resolved before iterating, so a missing column throws at once.
      final int _cursorIndexOfActivityFk = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_fk");
      final int _cursorIndexOfImagem = CursorUtil.getColumnIndexOrThrow(_cursor, "imagem");
      final int _cursorIndexOfTexto = CursorUtil.getColumnIndexOrThrow(_cursor, "texto");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      // Presized from the row count; no matches give an empty list, not null.
      final List<ActivityItem> _result = new ArrayList<ActivityItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Each column is copied into a new ActivityItem through the same four fields the insert
        // binds.
        final ActivityItem _item = new ActivityItem();
        _item.setActivity_fk(_cursor.getString(_cursorIndexOfActivityFk));
        _item.setImagem(_cursor.getString(_cursorIndexOfImagem));
        _item.setTexto(_cursor.getString(_cursorIndexOfTexto));
        _item.setLink(_cursor.getString(_cursorIndexOfLink));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, including when a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByActivity(final String activity) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByActivity.acquire();
    // The activity is bound before the transaction starts; a null activity removes nothing.
    if (activity == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, activity);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the shared statement is not handed out while this
      // delete is still open.
      __preparedStmtOfDeleteByActivity.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // No parameter is bound, so every row in the table is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void insert(final ActivityItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivityItem.insert(item);
      // Without this call endTransaction rolls back, so a failed insert leaves no partial change.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<ActivityItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Items are written one by one in this transaction, so a failure on any of them rolls back
      // the whole list.
      __insertionAdapterOfActivityItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ActivityItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Finds the row by the item's link and activity_fk only; its imagem and texto are ignored.
      __deletionAdapterOfActivityItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<ActivityItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is matched on its own (link, activity_fk) pair, and all the deletions commit or
      // roll back together.
      __deletionAdapterOfActivityItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
