/*
 * Room data access for the PlanWeek table. The constructor prepares the insert statement, which
 * replaces conflicting rows, the delete statement, which matches rows on inicio and fim, and a
 * shared delete-all statement. Each write method runs in its own transaction, which commits only
 * if the statement finishes without throwing. getAll reads every row into a new PlanWeek list.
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

import pt.fenbevio.grid.data.model.PlanWeek;

public final class PlanWeekDaoImpl implements PlanWeekDao {
  private final RoomDatabase __db;

  /**
   * Inserts use INSERT OR REPLACE, so a row that collides with an existing row on a unique
   * constraint overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<PlanWeek> __insertionAdapterOfPlanWeek;

  private final EntityDeletionOrUpdateAdapter<PlanWeek> __deletionAdapterOfPlanWeek;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PlanWeekDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlanWeek = new EntityInsertionAdapter<PlanWeek>(__db) {
      @Override
      public String createQuery() {
        // The seven placeholders follow the column order, and bind fills them by position from the
        // entity.
        return "INSERT OR REPLACE INTO `PlanWeek` (`planId`,`valor`,`designacao`,`inicio`,`fim`,`startTimestamp`,`endTimestamp`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PlanWeek entity) {
        // planId and the two timestamps are primitive values and always bound; each text column
        // binds NULL when its getter returns null.
        statement.bindLong(1, entity.getPlanId());
        if (entity.getValor() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getValor());
        }
        if (entity.getDesignacao() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDesignacao());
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
        statement.bindLong(6, entity.getStartTimestamp());
        statement.bindLong(7, entity.getEndTimestamp());
      }
    };
    this.__deletionAdapterOfPlanWeek = new EntityDeletionOrUpdateAdapter<PlanWeek>(__db) {
      @Override
      public String createQuery() {
        // In SQL, comparing with NULL never matches, so an entity whose inicio or fim is null
        // deletes no row.
        return "DELETE FROM `PlanWeek` WHERE `inicio` = ? AND `fim` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PlanWeek entity) {
        if (entity.getInicio() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getInicio());
        }
        if (entity.getFim() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFim());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<PlanWeek>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PlanWeek` SET `planId` = ?,`valor` = ?,`designacao` = ?,`inicio` = ?,`fim` = ?,`startTimestamp` = ?,`endTimestamp` = ? WHERE `inicio` = ? AND `fim` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PlanWeek entity) {
        statement.bindLong(1, entity.getPlanId());
        if (entity.getValor() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getValor());
        }
        if (entity.getDesignacao() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDesignacao());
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
        statement.bindLong(6, entity.getStartTimestamp());
        statement.bindLong(7, entity.getEndTimestamp());
        // Positions 8 and 9 repeat inicio and fim for the WHERE clause, after the seven SET
        // values.
        if (entity.getInicio() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getInicio());
        }
        if (entity.getFim() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getFim());
        }
      }
    };
    // One compiled statement is reused across calls; acquire and release must be paired so it can
    // be handed out again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PlanWeek";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Room throws here if called inside a suspending transaction, where these blocking calls could
    // deadlock.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Reached only if the delete did not throw; otherwise endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, on both the success and failure paths.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PlanWeek> getAll() {
    final String _sql = "SELECT * FROM PlanWeek";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once before the loop; a missing column throws rather than
      // returning -1.
      final int _cursorIndexOfPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "planId");
      final int _cursorIndexOfValor = CursorUtil.getColumnIndexOrThrow(_cursor, "valor");
      final int _cursorIndexOfDesignacao = CursorUtil.getColumnIndexOrThrow(_cursor, "designacao");
      final int _cursorIndexOfInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "inicio");
      final int _cursorIndexOfFim = CursorUtil.getColumnIndexOrThrow(_cursor, "fim");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
      // Sized to the row count so the list does not grow while filling; an empty table yields an
      // empty list, never null.
      final List<PlanWeek> _result = new ArrayList<PlanWeek>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlanWeek _item;
        _item = new PlanWeek();
        final int _tmpPlanId;
        _tmpPlanId = _cursor.getInt(_cursorIndexOfPlanId);
        _item.setPlanId(_tmpPlanId);
        final String _tmpValor;
        _tmpValor = _cursor.getString(_cursorIndexOfValor);
        _item.setValor(_tmpValor);
        final String _tmpDesignacao;
        _tmpDesignacao = _cursor.getString(_cursorIndexOfDesignacao);
        _item.setDesignacao(_tmpDesignacao);
        final String _tmpInicio;
        _tmpInicio = _cursor.getString(_cursorIndexOfInicio);
        _item.setInicio(_tmpInicio);
        final String _tmpFim;
        _tmpFim = _cursor.getString(_cursorIndexOfFim);
        _item.setFim(_tmpFim);
        final long _tmpStartTimestamp;
        _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        _item.setStartTimestamp(_tmpStartTimestamp);
        final long _tmpEndTimestamp;
        _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
        _item.setEndTimestamp(_tmpEndTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to Room's pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<PlanWeek> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every item goes in within one transaction, so if any insert throws, none of the list is
      // kept.
      __insertionAdapterOfPlanWeek.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<PlanWeek> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item runs the delete statement in turn within the same transaction.
      __deletionAdapterOfPlanWeek.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PlanWeek item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPlanWeek.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PlanWeek item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlanWeek.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
