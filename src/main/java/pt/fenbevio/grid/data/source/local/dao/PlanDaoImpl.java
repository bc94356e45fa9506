/*
 * Maps Plan objects to and from the Plan table through Room. The constructor binds an INSERT OR
 * REPLACE adapter, an id-keyed DELETE adapter and a shared table-wide DELETE to the given
 * RoomDatabase. Each write asserts Room's transaction rule, opens a transaction, runs one of these
 * and commits only if it returns normally. getFirst reads at most one row back into a new Plan.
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

import pt.fenbevio.grid.data.model.Plan;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlanDaoImpl implements PlanDao {
    // All transactions and queries in this class run on this one handle, which the constructor
    // receives.
    private final RoomDatabase __db;

    // Used by insert and insertAll, so a Plan that clashes with an existing row on a unique or
    // primary key replaces it rather than failing.
    private final EntityInsertionAdapter<Plan> __insertionAdapterOfPlan;

    // Used by delete and deleteAll(List); rows are matched on id only.
    private final EntityDeletionOrUpdateAdapter<Plan> __deletionAdapterOfPlan;

    // Compiled once and reused across deleteAll() calls through acquire and release.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PlanDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlan = new EntityInsertionAdapter<Plan>(__db) {
            @Override
            public String createQuery() {
                // The order of columns here fixes the placeholder indices 1 to 4 used in bind
                // below.
                return "INSERT OR REPLACE INTO `Plan` (`id`,`nome`,`descr`,`orientador`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Plan value) {
                // id is bound as a long with no null check; the three String fields that follow
                // become SQL NULL when null.
                stmt.bindLong(1, value.getId());
                if (value.getNome() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNome());
                }
                if (value.getDescr() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDescr());
                }
                if (value.getOrientador() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getOrientador());
                }
            }
        };
        this.__deletionAdapterOfPlan = new EntityDeletionOrUpdateAdapter<Plan>(__db) {
            @Override
            public String createQuery() {
                // Only id is bound, so nome, descr and orientador of the Plan passed in play no
                // part in the match.
                return "DELETE FROM `Plan` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Plan value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // The update adapter is built but never kept or used
        new EntityDeletionOrUpdateAdapter<Plan>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Plan` SET `id` = ?,`nome` = ?,`descr` = ?,`orientador` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Plan value) {
                stmt.bindLong(1, value.getId());
                if (value.getNome() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNome());
                }
                if (value.getDescr() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDescr());
                }
                if (value.getOrientador() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getOrientador());
                }
                stmt.bindLong(5, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: every Plan row is removed.
                String _query = "DELETE FROM Plan";
                return _query;
            }
        };
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction opens and released in the finally after endTransaction,
        // so the shared statement is returned even if the delete throws.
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
    public Plan getFirst() {
        // LIMIT 1 without ORDER BY leaves the choice of row to SQLite whenever the table holds
        // several.
        final String _sql = "SELECT * FROM Plan LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up once, before moving the cursor, and
            // getColumnIndexOrThrow throws if any is absent.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
            final int _cursorIndexOfDescr = CursorUtil.getColumnIndexOrThrow(_cursor, "descr");
            final int _cursorIndexOfOrientador = CursorUtil.getColumnIndexOrThrow(_cursor, "orientador");
            final Plan _result;
            if(_cursor.moveToFirst()) {
                _result = new Plan();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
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
                // An empty table yields null rather than an empty Plan, so callers must check for
                // null.
                _result = null;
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
    public void insertAll(List<Plan> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Elements are written in list order under OR REPLACE, so two elements that clash on a
            // key leave the later one stored.
            __insertionAdapterOfPlan.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<Plan> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One DELETE by id per element, all inside this transaction; ids with no row are
            // skipped without error.
            __deletionAdapterOfPlan.handleMultiple(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(Plan obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A Plan whose id matches no row deletes nothing and does not throw.
            __deletionAdapterOfPlan.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(Plan obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPlan.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
