/*
 * Maps Perfil objects to and from the Perfil table through Room. The constructor binds every
 * adapter and statement to the one RoomDatabase it receives. The write methods pick one of them:
 * insert and insertAll use the INSERT OR REPLACE adapter, delete and deleteAll(List) use the
 * id-keyed DELETE adapter, and deleteAll() uses the shared table-wide DELETE. getPerfil reads at
 * most one row into a new Perfil and turns the integer flag columns back into nullable Booleans.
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

import pt.fenbevio.grid.data.model.Perfil;

/**
 * Room DAO for the Perfil table. Every write runs inside a try whose finally always calls
 * __db.endTransaction(). setTransactionSuccessful() is reached only when the write returns
 * without throwing.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PerfilDaoImpl implements PerfilDao {
    // Every query and transaction in this class runs on this handle, which the constructor
    // receives and keeps for the life of the DAO.
    private final RoomDatabase __db;

    // Backs both insert and insertAll, so both write with INSERT OR REPLACE: a row that clashes on
    // a unique or primary key is replaced rather than raising a constraint error.
    private final EntityInsertionAdapter<Perfil> __insertionAdapterOfPerfil;

    // Backs delete and deleteAll(List). Rows are matched on id alone, so the other fields of the
    // Perfil passed in have no effect on which row goes.
    private final EntityDeletionOrUpdateAdapter<Perfil> __deletionAdapterOfPerfil;

    // A single compiled table-wide DELETE kept for reuse; deleteAll() acquires it before the
    // transaction and releases it afterwards.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PerfilDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPerfil = new EntityInsertionAdapter<Perfil>(__db) {
            @Override
            public String createQuery() {
                // The eight column names here map in order to placeholders 1 to 8 in bind, so a
                // new column needs both an entry here and a matching bind call at the next index.
                return "INSERT OR REPLACE INTO `Perfil` (`id`,`email`,`foto`,`nome`,`telemovel`,`notificacao1`,`notificacao2`,`notificacao3`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Perfil value) {
                // id has no null branch: getId's value is bound straight as a long.
                stmt.bindLong(1, value.getId());
                // Each String field that is null is bound as SQL NULL, because bindString cannot
                // take null.
                if (value.getEmail() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmail());
                }
                if (value.getFoto() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFoto());
                }
                if (value.getNome() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNome());
                }
                if (value.getTelemovel() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTelemovel());
                }
                // Nullable Boolean flags are stored as integers: null becomes SQL NULL, true
                // becomes 1 and false becomes 0, which getPerfil reverses when reading.
                final Integer _tmp;
                _tmp = value.getNotificacao1() == null ? null : (value.getNotificacao1()?1:0);
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Integer _tmp_1;
                _tmp_1 = value.getNotificacao2() == null ? null : (value.getNotificacao2()?1:0);
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                final Integer _tmp_2;
                _tmp_2 = value.getNotificacao3() == null ? null : (value.getNotificacao3()?1:0);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_2);
                }
            }
        };
        this.__deletionAdapterOfPerfil = new EntityDeletionOrUpdateAdapter<Perfil>(__db) {
            @Override
            public String createQuery() {
                // Only the id placeholder is bound, so a Perfil built with just the right id is
                // enough to remove its row.
                return "DELETE FROM `Perfil` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Perfil value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // The update adapter is built but never kept or used
        new EntityDeletionOrUpdateAdapter<Perfil>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Perfil` SET `id` = ?,`email` = ?,`foto` = ?,`nome` = ?,`telemovel` = ?,`notificacao1` = ?,`notificacao2` = ?,`notificacao3` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Perfil value) {
                stmt.bindLong(1, value.getId());
                if (value.getEmail() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmail());
                }
                if (value.getFoto() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFoto());
                }
                if (value.getNome() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNome());
                }
                if (value.getTelemovel() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTelemovel());
                }
                final Integer _tmp;
                _tmp = value.getNotificacao1() == null ? null : (value.getNotificacao1()?1:0);
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Integer _tmp_1;
                _tmp_1 = value.getNotificacao2() == null ? null : (value.getNotificacao2()?1:0);
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                final Integer _tmp_2;
                _tmp_2 = value.getNotificacao3() == null ? null : (value.getNotificacao3()?1:0);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_2);
                }
                stmt.bindLong(9, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, every Perfil row is removed.
                String _query = "DELETE FROM Perfil";
                return _query;
            }
        };
    }

    @Override
    public void deleteAll() {
        // This check runs before any statement is acquired or transaction opened, so a call it
        // rejects leaves nothing to release.
        __db.assertNotSuspendingTransaction();
        // The statement is acquired outside the try and released in the finally below, after
        // endTransaction, so it goes back to the shared slot even when the delete throws.
        final SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows is returned by executeUpdateDelete but not used; an empty
            // table simply deletes zero rows.
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(stmt);
        }
    }

    // Elements are written in list order with OR REPLACE, so if two elements share an id the later
    // one is the row that remains; an empty list commits an empty transaction.
    @Override
    public void insertAll(List<Perfil> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is written under one try. An exception from any element skips
            // setTransactionSuccessful() for the entire call.
            __insertionAdapterOfPerfil.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<Perfil> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each element runs its own DELETE by id inside this one transaction; an id with no
            // matching row deletes nothing and raises no error.
            __deletionAdapterOfPerfil.handleMultiple(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Perfil getPerfil() {
        // Without ORDER BY, SQLite decides which row comes back when the table holds more than
        // one.
        final String _sql = "SELECT * FROM Perfil LIMIT 1";
        // The query takes zero bind arguments; the pooled statement is handed back through release
        // in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Every column index is resolved before any row is read, and getColumnIndexOrThrow
            // throws if a column is missing from the result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfFoto = CursorUtil.getColumnIndexOrThrow(_cursor, "foto");
            final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
            final int _cursorIndexOfTelemovel = CursorUtil.getColumnIndexOrThrow(_cursor, "telemovel");
            final int _cursorIndexOfNotificacao1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notificacao1");
            final int _cursorIndexOfNotificacao2 = CursorUtil.getColumnIndexOrThrow(_cursor, "notificacao2");
            final int _cursorIndexOfNotificacao3 = CursorUtil.getColumnIndexOrThrow(_cursor, "notificacao3");
            final Perfil _result;
            // An empty table gives no first row, so the method returns null and callers must
            // handle that case.
            if(_cursor.moveToFirst()) {
                _result = new Perfil();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpEmail;
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                _result.setEmail(_tmpEmail);
                final String _tmpFoto;
                _tmpFoto = _cursor.getString(_cursorIndexOfFoto);
                _result.setFoto(_tmpFoto);
                final String _tmpNome;
                _tmpNome = _cursor.getString(_cursorIndexOfNome);
                _result.setNome(_tmpNome);
                final String _tmpTelemovel;
                _tmpTelemovel = _cursor.getString(_cursorIndexOfTelemovel);
                _result.setTelemovel(_tmpTelemovel);
                final Boolean _tmpNotificacao1;
                final Integer _tmp;
                // The isNull check is what lets a NULL column come back as null, because getInt
                // alone has no way to report NULL.
                if (_cursor.isNull(_cursorIndexOfNotificacao1)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfNotificacao1);
                }
                // Any non-zero value reads as true: a stored 1 or 2 gives true, 0 gives false and
                // NULL gives null.
                _tmpNotificacao1 = _tmp == null ? null : _tmp != 0;
                _result.setNotificacao1(_tmpNotificacao1);
                final Boolean _tmpNotificacao2;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfNotificacao2)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfNotificacao2);
                }
                _tmpNotificacao2 = _tmp_1 == null ? null : _tmp_1 != 0;
                _result.setNotificacao2(_tmpNotificacao2);
                final Boolean _tmpNotificacao3;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNotificacao3)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfNotificacao3);
                }
                _tmpNotificacao3 = _tmp_2 == null ? null : _tmp_2 != 0;
                _result.setNotificacao3(_tmpNotificacao3);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both run whether mapping succeeds or throws, closing the cursor and returning the
            // query object to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void delete(Perfil obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds only the id; a Perfil whose id has no row deletes nothing and does not
            // throw.
            __deletionAdapterOfPerfil.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(Perfil obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same INSERT OR REPLACE adapter as insertAll, applied to a single object in its own
            // transaction.
            __insertionAdapterOfPerfil.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
