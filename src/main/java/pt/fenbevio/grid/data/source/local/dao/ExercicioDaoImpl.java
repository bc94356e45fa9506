/*
 * Maps Exercicio objects to and from the Exercicio table through a Room database. The constructor
 * builds an insert adapter that writes all fifteen columns with replace-on-conflict, a delete
 * adapter keyed by the fkDate and ordem pair, and two reusable statements: one empties the table,
 * the other sets the check flag by id. Each write method asserts it is not in a suspending
 * transaction, then runs its SQL inside its own database transaction, so a failure rolls that call
 * back. findByKey reads the rows sharing one fkDate into new objects, turning the stored integer
 * check column back into a boolean.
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

import pt.fenbevio.grid.data.model.Exercicio;

public final class ExercicioDaoImpl implements ExercicioDao {
  /**
   * Database that owns every adapter and statement below; each method opens and closes its own
   * transaction on it.
   */
  private final RoomDatabase database;

  /**
   * Writes every column of an entity, storing the boolean check as 1 or 0.
   */
  private final EntityInsertionAdapter<Exercicio> insertionAdapter;

  /**
   * Removes the row whose fkDate and ordem both equal the entity's; all other columns are ignored
   * when matching.
   */
  private final EntityDeletionOrUpdateAdapter<Exercicio> deletionAdapter;

  /**
   * Compiled once and handed out by acquire; each use must call release so the next caller can
   * reuse the same compiled statement.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement updateCheckStatement;

  public ExercicioDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Exercicio>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that hits a uniqueness conflict removes the old row and
        // writes this one, so re-inserting the same exercise overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `Exercicio` (`fkDate`,`ordem`,`link`,`imagem`,`designacao`,`intensidade`,`repeticoes`,`series`,`descanso`,`duracao`,`cadencia`,`id`,`texto`,`obs`,`check`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Exercicio entity) {
        if (entity.getFkDate() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFkDate());
        }
        if (entity.getOrdem() == null) {
          statement.bindNull(2);
        } else {
          // The Integer ordem is widened to long for binding; null stays NULL rather than becoming
          // 0.
          statement.bindLong(2, entity.getOrdem());
        }
        if (entity.getLink() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLink());
        }
        if (entity.getImagem() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getImagem());
        }
        if (entity.getDesignacao() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDesignacao());
        }
        if (entity.getIntensidade() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIntensidade());
        }
        if (entity.getRepeticoes() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRepeticoes());
        }
        if (entity.getSeries() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSeries());
        }
        if (entity.getDescanso() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescanso());
        }
        if (entity.getDuracao() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getDuracao());
        }
        if (entity.getCadencia() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getCadencia());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getId());
        }
        if (entity.getTexto() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getTexto());
        }
        if (entity.getObs() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getObs());
        }
        // check is a primitive boolean with no null case: true becomes 1, false becomes 0.
        final int _tmp;
        _tmp = entity.isCheck() ? 1 : 0;
        statement.bindLong(15, _tmp);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Exercicio>(database) {
      @Override
      public String createQuery() {
        // With `=`, a NULL parameter never matches, so an entity whose fkDate or ordem is null
        // deletes nothing.
        return "DELETE FROM `Exercicio` WHERE `fkDate` = ? AND `ordem` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Exercicio entity) {
        if (entity.getFkDate() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFkDate());
        }
        if (entity.getOrdem() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getOrdem());
        }
      }
    };
    // Update adapter is built but not kept; no method here uses it.
    new EntityDeletionOrUpdateAdapter<Exercicio>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Exercicio` SET `fkDate` = ?,`ordem` = ?,`link` = ?,`imagem` = ?,`designacao` = ?,`intensidade` = ?,`repeticoes` = ?,`series` = ?,`descanso` = ?,`duracao` = ?,`cadencia` = ?,`id` = ?,`texto` = ?,`obs` = ?,`check` = ? WHERE `fkDate` = ? AND `ordem` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Exercicio entity) {
        if (entity.getFkDate() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFkDate());
        }
        if (entity.getOrdem() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getOrdem());
        }
        if (entity.getLink() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLink());
        }
        if (entity.getImagem() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getImagem());
        }
        if (entity.getDesignacao() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDesignacao());
        }
        if (entity.getIntensidade() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIntensidade());
        }
        if (entity.getRepeticoes() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRepeticoes());
        }
        if (entity.getSeries() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSeries());
        }
        if (entity.getDescanso() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescanso());
        }
        if (entity.getDuracao() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getDuracao());
        }
        if (entity.getCadencia() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getCadencia());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getId());
        }
        if (entity.getTexto() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getTexto());
        }
        if (entity.getObs() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getObs());
        }
        final int _tmp;
        _tmp = entity.isCheck() ? 1 : 0;
        statement.bindLong(15, _tmp);
        if (entity.getFkDate() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getFkDate());
        }
        if (entity.getOrdem() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getOrdem());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Exercicio";
        return _query;
      }
    };
    this.updateCheckStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matches by id, not by the fkDate and ordem pair the delete adapter uses; a null id
        // matches no row, so nothing changes.
        return "UPDATE Exercicio SET `check` = ? WHERE id = ?";
      }
    };
  }

  @Override
  public void updateCheck(final boolean check, final String id) {
    // Room check that stops this blocking call from running while a suspending transaction is
    // active.
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.updateCheckStatement.acquire();
    // Example: check true binds 1, and findByKey later reads 1, which is non-zero, so check comes
    // back as true.
    stmt.bindLong(1, check ? 1 : 0);
    if (id == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, id);
    }
    this.database.beginTransaction();
    try {
      // The count of changed rows is discarded, so an id that matches nothing passes silently.
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, endTransaction rolls the update back.
      this.database.endTransaction();
      this.updateCheckStatement.release(stmt);
    }
  }

  @Override
  public void clearTable() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(stmt);
    }
  }

  @Override
  public List<Exercicio> findByKey(final String key) {
    final String _sql = "SELECT * FROM Exercicio WHERE fkDate = ?";
    // Pooled query object sized for one argument; the finally block releases it after the cursor
    // is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    this.database.assertNotSuspendingTransaction();
    // false asks for no copy of the cursor and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws here
      // instead of being misread.
      final int _cursorIndexOfFkDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fkDate");
      final int _cursorIndexOfOrdem = CursorUtil.getColumnIndexOrThrow(_cursor, "ordem");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfImagem = CursorUtil.getColumnIndexOrThrow(_cursor, "imagem");
      final int _cursorIndexOfDesignacao = CursorUtil.getColumnIndexOrThrow(_cursor, "designacao");
      final int _cursorIndexOfIntensidade = CursorUtil.getColumnIndexOrThrow(_cursor, "intensidade");
      final int _cursorIndexOfRepeticoes = CursorUtil.getColumnIndexOrThrow(_cursor, "repeticoes");
      final int _cursorIndexOfSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
      final int _cursorIndexOfDescanso = CursorUtil.getColumnIndexOrThrow(_cursor, "descanso");
      final int _cursorIndexOfDuracao = CursorUtil.getColumnIndexOrThrow(_cursor, "duracao");
      final int _cursorIndexOfCadencia = CursorUtil.getColumnIndexOrThrow(_cursor, "cadencia");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTexto = CursorUtil.getColumnIndexOrThrow(_cursor, "texto");
      final int _cursorIndexOfObs = CursorUtil.getColumnIndexOrThrow(_cursor, "obs");
      final int _cursorIndexOfCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "check");
      // Sizing the list to the row count avoids regrowth while filling it.
      final List<Exercicio> _result = new ArrayList<Exercicio>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Exercicio _item;
        _item = new Exercicio();
        final String _tmpFkDate;
        _tmpFkDate = _cursor.getString(_cursorIndexOfFkDate);
        _item.setFkDate(_tmpFkDate);
        final Integer _tmpOrdem;
        // getInt would give 0 for NULL, so this check keeps a missing ordem distinct from an ordem
        // of 0.
        if (_cursor.isNull(_cursorIndexOfOrdem)) {
          _tmpOrdem = null;
        } else {
          _tmpOrdem = _cursor.getInt(_cursorIndexOfOrdem);
        }
        _item.setOrdem(_tmpOrdem);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _item.setLink(_tmpLink);
        final String _tmpImagem;
        _tmpImagem = _cursor.getString(_cursorIndexOfImagem);
        _item.setImagem(_tmpImagem);
        final String _tmpDesignacao;
        _tmpDesignacao = _cursor.getString(_cursorIndexOfDesignacao);
        _item.setDesignacao(_tmpDesignacao);
        final String _tmpIntensidade;
        _tmpIntensidade = _cursor.getString(_cursorIndexOfIntensidade);
        _item.setIntensidade(_tmpIntensidade);
        final String _tmpRepeticoes;
        _tmpRepeticoes = _cursor.getString(_cursorIndexOfRepeticoes);
        _item.setRepeticoes(_tmpRepeticoes);
        final String _tmpSeries;
        _tmpSeries = _cursor.getString(_cursorIndexOfSeries);
        _item.setSeries(_tmpSeries);
        final String _tmpDescanso;
        _tmpDescanso = _cursor.getString(_cursorIndexOfDescanso);
        _item.setDescanso(_tmpDescanso);
        final String _tmpDuracao;
        _tmpDuracao = _cursor.getString(_cursorIndexOfDuracao);
        _item.setDuracao(_tmpDuracao);
        final String _tmpCadencia;
        _tmpCadencia = _cursor.getString(_cursorIndexOfCadencia);
        _item.setCadencia(_tmpCadencia);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTexto;
        _tmpTexto = _cursor.getString(_cursorIndexOfTexto);
        _item.setTexto(_tmpTexto);
        final String _tmpObs;
        _tmpObs = _cursor.getString(_cursorIndexOfObs);
        _item.setObs(_tmpObs);
        final boolean _tmpCheck;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCheck);
        // Any non-zero stored value reads as true, for example 1 or 2; 0 reads as false.
        _tmpCheck = _tmp != 0;
        _item.setCheck(_tmpCheck);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes before the query returns to the pool, and both steps run even if mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<Exercicio> exercicios) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(exercicios);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<Exercicio> exercicios) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.deletionAdapter.handleMultiple(exercicios);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(final Exercicio exercicio) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.deletionAdapter.handle(exercicio);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insert(final Exercicio exercicio) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(exercicio);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

}
