/*
 * Maps PlanDay objects to and from the PlanDay table through Room. Unlike the id-keyed DAOs,
 * deletion here matches rows on the dia string. The constructor binds an INSERT OR REPLACE
 * adapter, a dia-keyed DELETE adapter and a shared table-wide DELETE to the given RoomDatabase,
 * and each write wraps one of them in a transaction. getInRange returns every row whose timestamp
 * lies in a half-open range, mapped into new PlanDay objects.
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

import pt.fenbevio.grid.data.model.PlanDay;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlanDayDaoImpl implements PlanDayDao {
    // Every transaction and query in this class runs on this handle, which the constructor
    // receives.
    private final RoomDatabase __db;

    // Used by insert and insertAll; under OR REPLACE, a row that clashes on a unique or primary
    // key is overwritten rather than rejected.
    private final EntityInsertionAdapter<PlanDay> __insertionAdapterOfPlanDay;

    // Used by delete and deleteAll(List); it matches on dia, not on any numeric id.
    private final EntityDeletionOrUpdateAdapter<PlanDay> __deletionAdapterOfPlanDay;

    // Reused across deleteAll() calls through acquire and release.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PlanDayDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlanDay = new EntityInsertionAdapter<PlanDay>(__db) {
            @Override
            public String createQuery() {
                // The eight column names map in order to placeholders 1 to 8 in bind, so a new
                // column needs both an entry here and a matching bind call.
                return "INSERT OR REPLACE INTO `PlanDay` (`valor`,`designacao`,`dia`,`numero`,`imagem`,`descr`,`duracao`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlanDay value) {
                if (value.getValor() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getValor());
                }
                if (value.getDesignacao() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDesignacao());
                }
                if (value.getDia() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDia());
                }
                // numero and timestamp are bound straight as longs with no null branch, while the
                // String fields go in as SQL NULL when null.
                stmt.bindLong(4, value.getNumero());
                if (value.getImagem() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImagem());
                }
                if (value.getDescr() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDescr());
                }
                if (value.getDuracao() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDuracao());
                }
                // This is the value getInRange compares against its since and until bounds.
                stmt.bindLong(8, value.getTimestamp());
            }
        };
        this.__deletionAdapterOfPlanDay = new EntityDeletionOrUpdateAdapter<PlanDay>(__db) {
            @Override
            public String createQuery() {
                // Every row whose dia equals the bound value is deleted, so more than one row can
                // go for a single PlanDay.
                return "DELETE FROM `PlanDay` WHERE `dia` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlanDay value) {
                // A null dia binds NULL, and since dia = NULL is never true in SQL, that delete
                // removes no rows.
                if (value.getDia() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDia());
                }
            }
        };
        // The update adapter is built but never kept or used
        new EntityDeletionOrUpdateAdapter<PlanDay>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `PlanDay` SET `valor` = ?,`designacao` = ?,`dia` = ?,`numero` = ?,`imagem` = ?,`descr` = ?,`duracao` = ?,`timestamp` = ? WHERE `dia` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlanDay value) {
                if (value.getValor() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getValor());
                }
                if (value.getDesignacao() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDesignacao());
                }
                if (value.getDia() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDia());
                }
                stmt.bindLong(4, value.getNumero());
                if (value.getImagem() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImagem());
                }
                if (value.getDescr() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDescr());
                }
                if (value.getDuracao() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDuracao());
                }
                stmt.bindLong(8, value.getTimestamp());
                if (value.getDia() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDia());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: every PlanDay row is removed.
                String _query = "DELETE FROM PlanDay";
                return _query;
            }
        };
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the finally after endTransaction, so the
        // shared statement is returned even if the delete throws.
        final SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(stmt);
        }
    }

    @Override
    public List<PlanDay> getInRange(Long since, Long until) {
        // The range includes since and excludes until; for example since=100 and until=200 returns
        // rows stamped 100 and 199 but not 200.
        final String _sql = "SELECT * FROM PlanDay WHERE timestamp >= ? AND timestamp < ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null bound is bound as NULL, so the comparison is never true and the result is an
        // empty list rather than an unbounded range.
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
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are resolved before iteration, and getColumnIndexOrThrow throws if
            // any column is missing.
            final int _cursorIndexOfValor = CursorUtil.getColumnIndexOrThrow(_cursor, "valor");
            final int _cursorIndexOfDesignacao = CursorUtil.getColumnIndexOrThrow(_cursor, "designacao");
            final int _cursorIndexOfDia = CursorUtil.getColumnIndexOrThrow(_cursor, "dia");
            final int _cursorIndexOfNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "numero");
            final int _cursorIndexOfImagem = CursorUtil.getColumnIndexOrThrow(_cursor, "imagem");
            final int _cursorIndexOfDescr = CursorUtil.getColumnIndexOrThrow(_cursor, "descr");
            final int _cursorIndexOfDuracao = CursorUtil.getColumnIndexOrThrow(_cursor, "duracao");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            // The list is sized from the cursor's row count; with no matching rows it stays empty
            // and is still returned, never null.
            final List<PlanDay> _result = new ArrayList<PlanDay>(_cursor.getCount());
            // With no ORDER BY, the list follows whatever order SQLite returns, not necessarily
            // timestamp order.
            while(_cursor.moveToNext()) {
                final PlanDay _item;
                _item = new PlanDay();
                final String _tmpValor;
                _tmpValor = _cursor.getString(_cursorIndexOfValor);
                _item.setValor(_tmpValor);
                final String _tmpDesignacao;
                _tmpDesignacao = _cursor.getString(_cursorIndexOfDesignacao);
                _item.setDesignacao(_tmpDesignacao);
                final String _tmpDia;
                _tmpDia = _cursor.getString(_cursorIndexOfDia);
                _item.setDia(_tmpDia);
                final int _tmpNumero;
                _tmpNumero = _cursor.getInt(_cursorIndexOfNumero);
                _item.setNumero(_tmpNumero);
                final String _tmpImagem;
                _tmpImagem = _cursor.getString(_cursorIndexOfImagem);
                _item.setImagem(_tmpImagem);
                final String _tmpDescr;
                _tmpDescr = _cursor.getString(_cursorIndexOfDescr);
                _item.setDescr(_tmpDescr);
                final String _tmpDuracao;
                _tmpDuracao = _cursor.getString(_cursorIndexOfDuracao);
                _item.setDuracao(_tmpDuracao);
                final long _tmpTimestamp;
                // timestamp is read as a long to match the long it was bound as on insert.
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.setTimestamp(_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released whether mapping succeeds or
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<PlanDay> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Elements are written in list order under OR REPLACE, so if two elements clash on a
            // key the later one remains.
            __insertionAdapterOfPlanDay.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<PlanDay> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One DELETE by dia per element inside this single transaction; elements with a null
            // dia or no matching rows delete nothing.
            __deletionAdapterOfPlanDay.handleMultiple(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(PlanDay obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Removes every row sharing this PlanDay's dia, not only a row equal to the object
            // passed in.
            __deletionAdapterOfPlanDay.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(PlanDay obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same OR REPLACE adapter as insertAll, applied to one object in its own transaction.
            __insertionAdapterOfPlanDay.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
