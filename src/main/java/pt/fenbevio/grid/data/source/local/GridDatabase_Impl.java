/*
 * Connects the app's local SQLite store to Room, declaring eleven tables: Activity, ActivityItem,
 * Classes, Exercicio, DayDetail, PlanDay, PlanWeek, Plan, Weekplan, Notification and Perfil. Room
 * calls createOpenHelper to get a helper whose delegate creates, drops and checks those tables at
 * schema version 3, and calls createInvalidationTracker to watch the same eleven names for writes.
 * When a connection opens, onOpen stores it in the shared mDatabase field, turns on foreign-key
 * enforcement, starts the tracker and then runs the registered mCallbacks. The DAO accessors each
 * build one DAO bound to this instance on first use and cache it in a volatile field.
 * clearAllTables empties every table in a single transaction and then compacts the file.
 */
package pt.fenbevio.grid.data.source.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pt.fenbevio.grid.data.source.local.dao.ActivityDao;
import pt.fenbevio.grid.data.source.local.dao.ActivityDaoImpl;
import pt.fenbevio.grid.data.source.local.dao.ActivityItemDao;
import pt.fenbevio.grid.data.source.local.dao.ActivityItemDaoImpl;
import pt.fenbevio.grid.data.source.local.dao.ClassesDao;
import pt.fenbevio.grid.data.source.local.dao.ClassesDaoImpl;
import pt.fenbevio.grid.data.source.local.dao.DayDetailDao;
import pt.fenbevio.grid.data.source.local.dao.DayDetailDaoImpl;
import pt.fenbevio.grid.data.source.local.dao.ExercicioDao;
import pt.fenbevio.grid.data.source.local.dao.ExercicioDaoImpl;
import pt.fenbevio.grid.data.source.local.dao.NotificationDao;
import pt.fenbevio.grid.data.source.local.dao.NotificationDaoImpl;
import pt.fenbevio.grid.data.source.local.dao.PerfilDao;
import pt.fenbevio.grid.data.source.local.dao.PerfilDaoImpl;
import pt.fenbevio.grid.data.source.local.dao.PlanDao;
import pt.fenbevio.grid.data.source.local.dao.PlanDaoImpl;
import pt.fenbevio.grid.data.source.local.dao.PlanDayDao;
import pt.fenbevio.grid.data.source.local.dao.PlanDayDaoImpl;
import pt.fenbevio.grid.data.source.local.dao.PlanWeekDao;
import pt.fenbevio.grid.data.source.local.dao.PlanWeekDaoImpl;
import pt.fenbevio.grid.data.source.local.dao.WeekplanDao;
import pt.fenbevio.grid.data.source.local.dao.WeekplanDaoImpl;

/**
 * Subclass of GridDatabase that supplies its abstract pieces: the open helper, the invalidation
 * tracker, table clearing and one accessor per DAO. The unchecked-warning suppression covers the
 * whole class, including the anonymous delegate.
 */
@SuppressWarnings("unchecked")
public final class GridDatabase_Impl extends GridDatabase {
  /**
   * Each DAO field stays null until its accessor first runs, then holds the single instance. The
   * fields are volatile so that the unlocked first check in the accessors sees a fully built
   * object published by another thread.
   */
  private volatile ActivityDao activityDao;

  private volatile ActivityItemDao activityItemDao;

  private volatile ClassesDao classesDao;

  private volatile ExercicioDao exercicioDao;

  private volatile DayDetailDao dayDetailDao;

  /**
   * Filled and returned by weekplanDayDao(), not by an accessor named after PlanDay.
   */
  private volatile PlanDayDao planDayDao;

  private volatile PlanDao planDao;

  private volatile PlanWeekDao planWeekDao;

  private volatile WeekplanDao weekplanDao;

  private volatile NotificationDao notificationDao;

  /**
   * Filled and returned by profileDao().
   */
  private volatile PerfilDao perfilDao;

  /**
   * Room builds this tracker once per database. Queries that observe any of the listed tables are
   * re-run after writes that touch them.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The eleven names must match the table names used in createAllTables. A table left out here
    // would still be written to, but observers of it would never be told.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Activity","ActivityItem","Classes","Exercicio","DayDetail","PlanDay","PlanWeek","Plan","Weekplan","Notification","Perfil");
  }

  /**
   * Pairs a RoomOpenHelper delegate with a SupportSQLiteOpenHelper built from the factory in the
   * configuration. The two string arguments after the delegate are the identity hash and the
   * legacy hash, and RoomOpenHelper checks them against room_master_table when the database opens.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 is the schema version. When a stored file has a lower version, RoomOpenHelper runs
    // the migrations from the configuration, or, where destructive migration is allowed, it calls
    // dropAllTables and then createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Creates every table and stores the schema identity hash
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The description text alone is the key, so two activities can't share a description.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Activity` (`description` TEXT NOT NULL, PRIMARY KEY(`description`))");
        // The key is the pair (link, activity_fk), so the same link can appear once under each
        // activity. No foreign key is declared, so these rows don't need a matching Activity row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ActivityItem` (`activity_fk` TEXT NOT NULL, `imagem` TEXT, `texto` TEXT, `link` TEXT NOT NULL, PRIMARY KEY(`link`, `activity_fk`))");
        // The composite key (id, date) lets the same id appear again on a different date. For
        // example, id 5 can be stored once for each of two dates.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Classes` (`id` INTEGER NOT NULL, `image` TEXT, `modalidade` TEXT, `inicio` TEXT, `fim` TEXT, `status` INTEGER NOT NULL, `date` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`, `date`))");
        // The key is (fkDate, ordem), one row per position within a date. The column check is
        // quoted with backticks because CHECK is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Exercicio` (`fkDate` TEXT NOT NULL, `ordem` INTEGER NOT NULL, `link` TEXT, `imagem` TEXT, `designacao` TEXT, `intensidade` TEXT, `repeticoes` TEXT, `series` TEXT, `descanso` TEXT, `duracao` TEXT, `cadencia` TEXT, `id` TEXT, `texto` TEXT, `obs` TEXT, `check` INTEGER NOT NULL, PRIMARY KEY(`fkDate`, `ordem`))");
        // Keyed by the data text alone, which allows one row per value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DayDetail` (`valor` TEXT, `designacao` TEXT, `data` TEXT NOT NULL, `descr` TEXT, `imagem` TEXT, `duracao` TEXT, PRIMARY KEY(`data`))");
        // Keyed by dia. The numero and timestamp columns are NOT NULL, so every insert must supply
        // them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlanDay` (`valor` TEXT, `designacao` TEXT, `dia` TEXT NOT NULL, `numero` INTEGER NOT NULL, `imagem` TEXT, `descr` TEXT, `duracao` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`dia`))");
        // Deleting a Plan row removes its PlanWeek rows through ON DELETE CASCADE, but only when
        // foreign keys are enabled, which onOpen does. SQLite accepts the reference to Plan even
        // though Plan is created on the next line.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlanWeek` (`planId` INTEGER NOT NULL, `valor` TEXT, `designacao` TEXT, `inicio` TEXT NOT NULL, `fim` TEXT NOT NULL, `startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, PRIMARY KEY(`inicio`, `fim`), FOREIGN KEY(`planId`) REFERENCES `Plan`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Plan` (`id` INTEGER NOT NULL, `nome` TEXT, `descr` TEXT, `orientador` TEXT, PRIMARY KEY(`id`))");
        // Keyed by the integer pair (fkInicio, fkFim). No foreign key is declared.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Weekplan` (`fkInicio` INTEGER NOT NULL, `fkFim` INTEGER NOT NULL, `nome` TEXT, `descr` TEXT, `orientador` TEXT, PRIMARY KEY(`fkInicio`, `fkFim`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`id` TEXT NOT NULL, `title` TEXT, `message` TEXT, `read` INTEGER NOT NULL, `tipo` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        // The three notificacao columns are INTEGER without NOT NULL, so they may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Perfil` (`id` INTEGER NOT NULL, `email` TEXT, `foto` TEXT, `nome` TEXT, `telemovel` TEXT, `notificacao1` INTEGER, `notificacao2` INTEGER, `notificacao3` INTEGER, PRIMARY KEY(`id`))");
        // Holds a single row with the fixed id 42, where the identity hash is stored and later
        // read back on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites that single row on re-creation instead of failing. The hash
        // text must equal the identity hash passed to the RoomOpenHelper constructor, or the next
        // open will report a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '09621e8aee955d2d184c816dff10ec5a')");
      }

      // Drops every table and notifies the registered callbacks
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Uses IF EXISTS so it runs without error on a file where some tables were never created.
        // PlanWeek, which holds the foreign key, is dropped before Plan, the table it references.
        _db.execSQL("DROP TABLE IF EXISTS `Activity`");
        _db.execSQL("DROP TABLE IF EXISTS `ActivityItem`");
        _db.execSQL("DROP TABLE IF EXISTS `Classes`");
        _db.execSQL("DROP TABLE IF EXISTS `Exercicio`");
        _db.execSQL("DROP TABLE IF EXISTS `DayDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `PlanDay`");
        _db.execSQL("DROP TABLE IF EXISTS `PlanWeek`");
        _db.execSQL("DROP TABLE IF EXISTS `Plan`");
        _db.execSQL("DROP TABLE IF EXISTS `Weekplan`");
        _db.execSQL("DROP TABLE IF EXISTS `Notification`");
        _db.execSQL("DROP TABLE IF EXISTS `Perfil`");
        // mCallbacks is null when no callbacks were added to the builder. Callbacks are told only
        // after every table has been dropped.
        if (GridDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GridDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            GridDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file and forwards the event to each registered
      // callback in order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (GridDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GridDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            GridDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        GridDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        GridDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (GridDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GridDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            GridDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing needs restoring after a migration in this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Drops Room's FTS content-sync triggers before migrations change any table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected schema of each table with the one found in the database
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column is given the name, the type, whether it is NOT NULL, its 1-based
        // position in the primary key (0 when not in the key), a default value (none here) and a
        // created-from marker. Here description is key position 1 of 1.
        final HashMap<String, TableInfo.Column> _columnsActivity = new HashMap<String, TableInfo.Column>(1);
        _columnsActivity.put("description", new TableInfo.Column("description", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivity = new TableInfo("Activity", _columnsActivity, _foreignKeysActivity, _indicesActivity);
        final TableInfo _existingActivity = TableInfo.read(_db, "Activity");
        if (!_infoActivity.equals(_existingActivity)) {
          // The message begins with the table name and its model class, then lists the expected
          // layout and the found layout.
          return new RoomOpenHelper.ValidationResult(false, "Activity(pt.fenbevio.grid.data.model.Activity).\n"
                  + " Expected:\n" + _infoActivity + "\n"
                  + " Found:\n" + _existingActivity);
        }
        // Key positions follow the PRIMARY KEY clause, not the order of the columns. link is
        // declared last but is position 1, and activity_fk is position 2, matching PRIMARY
        // KEY(link, activity_fk).
        final HashMap<String, TableInfo.Column> _columnsActivityItem = new HashMap<String, TableInfo.Column>(4);
        _columnsActivityItem.put("activity_fk", new TableInfo.Column("activity_fk", "TEXT", true, 2, null, 1));
        _columnsActivityItem.put("imagem", new TableInfo.Column("imagem", "TEXT", false, 0, null, 1));
        _columnsActivityItem.put("texto", new TableInfo.Column("texto", "TEXT", false, 0, null, 1));
        _columnsActivityItem.put("link", new TableInfo.Column("link", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivityItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivityItem = new TableInfo("ActivityItem", _columnsActivityItem, _foreignKeysActivityItem, _indicesActivityItem);
        final TableInfo _existingActivityItem = TableInfo.read(_db, "ActivityItem");
        if (!_infoActivityItem.equals(_existingActivityItem)) {
          return new RoomOpenHelper.ValidationResult(false, "ActivityItem(pt.fenbevio.grid.data.model.ActivityItem).\n"
                  + " Expected:\n" + _infoActivityItem + "\n"
                  + " Found:\n" + _existingActivityItem);
        }
        // id at key position 1 and date at position 2 match PRIMARY KEY(id, date). Swapping them
        // would fail validation against a table built by createAllTables.
        final HashMap<String, TableInfo.Column> _columnsClasses = new HashMap<String, TableInfo.Column>(8);
        _columnsClasses.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsClasses.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsClasses.put("modalidade", new TableInfo.Column("modalidade", "TEXT", false, 0, null, 1));
        _columnsClasses.put("inicio", new TableInfo.Column("inicio", "TEXT", false, 0, null, 1));
        _columnsClasses.put("fim", new TableInfo.Column("fim", "TEXT", false, 0, null, 1));
        // The NOT NULL flag must match the DDL exactly. status is declared NOT NULL, so true is
        // passed here.
        _columnsClasses.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsClasses.put("date", new TableInfo.Column("date", "TEXT", true, 2, null, 1));
        _columnsClasses.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClasses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClasses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClasses = new TableInfo("Classes", _columnsClasses, _foreignKeysClasses, _indicesClasses);
        final TableInfo _existingClasses = TableInfo.read(_db, "Classes");
        if (!_infoClasses.equals(_existingClasses)) {
          return new RoomOpenHelper.ValidationResult(false, "Classes(pt.fenbevio.grid.data.model.Classes).\n"
                  + " Expected:\n" + _infoClasses + "\n"
                  + " Found:\n" + _existingClasses);
        }
        // The map capacity of 15 equals the number of columns put into it. fkDate and ordem take
        // key positions 1 and 2.
        final HashMap<String, TableInfo.Column> _columnsExercicio = new HashMap<String, TableInfo.Column>(15);
        _columnsExercicio.put("fkDate", new TableInfo.Column("fkDate", "TEXT", true, 1, null, 1));
        _columnsExercicio.put("ordem", new TableInfo.Column("ordem", "INTEGER", true, 2, null, 1));
        _columnsExercicio.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("imagem", new TableInfo.Column("imagem", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("designacao", new TableInfo.Column("designacao", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("intensidade", new TableInfo.Column("intensidade", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("repeticoes", new TableInfo.Column("repeticoes", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("series", new TableInfo.Column("series", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("descanso", new TableInfo.Column("descanso", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("duracao", new TableInfo.Column("duracao", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("cadencia", new TableInfo.Column("cadencia", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("texto", new TableInfo.Column("texto", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("obs", new TableInfo.Column("obs", "TEXT", false, 0, null, 1));
        _columnsExercicio.put("check", new TableInfo.Column("check", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExercicio = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExercicio = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExercicio = new TableInfo("Exercicio", _columnsExercicio, _foreignKeysExercicio, _indicesExercicio);
        final TableInfo _existingExercicio = TableInfo.read(_db, "Exercicio");
        if (!_infoExercicio.equals(_existingExercicio)) {
          return new RoomOpenHelper.ValidationResult(false, "Exercicio(pt.fenbevio.grid.data.model.Exercicio).\n"
                  + " Expected:\n" + _infoExercicio + "\n"
                  + " Found:\n" + _existingExercicio);
        }
        // Only data is in the key, at position 1. The other five columns are nullable text.
        final HashMap<String, TableInfo.Column> _columnsDayDetail = new HashMap<String, TableInfo.Column>(6);
        _columnsDayDetail.put("valor", new TableInfo.Column("valor", "TEXT", false, 0, null, 1));
        _columnsDayDetail.put("designacao", new TableInfo.Column("designacao", "TEXT", false, 0, null, 1));
        _columnsDayDetail.put("data", new TableInfo.Column("data", "TEXT", true, 1, null, 1));
        _columnsDayDetail.put("descr", new TableInfo.Column("descr", "TEXT", false, 0, null, 1));
        _columnsDayDetail.put("imagem", new TableInfo.Column("imagem", "TEXT", false, 0, null, 1));
        _columnsDayDetail.put("duracao", new TableInfo.Column("duracao", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDayDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDayDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDayDetail = new TableInfo("DayDetail", _columnsDayDetail, _foreignKeysDayDetail, _indicesDayDetail);
        final TableInfo _existingDayDetail = TableInfo.read(_db, "DayDetail");
        if (!_infoDayDetail.equals(_existingDayDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "DayDetail(pt.fenbevio.grid.data.model.DayDetail).\n"
                  + " Expected:\n" + _infoDayDetail + "\n"
                  + " Found:\n" + _existingDayDetail);
        }
        // dia is the single key column. numero and timestamp are the only other NOT NULL columns.
        final HashMap<String, TableInfo.Column> _columnsPlanDay = new HashMap<String, TableInfo.Column>(8);
        _columnsPlanDay.put("valor", new TableInfo.Column("valor", "TEXT", false, 0, null, 1));
        _columnsPlanDay.put("designacao", new TableInfo.Column("designacao", "TEXT", false, 0, null, 1));
        _columnsPlanDay.put("dia", new TableInfo.Column("dia", "TEXT", true, 1, null, 1));
        _columnsPlanDay.put("numero", new TableInfo.Column("numero", "INTEGER", true, 0, null, 1));
        _columnsPlanDay.put("imagem", new TableInfo.Column("imagem", "TEXT", false, 0, null, 1));
        _columnsPlanDay.put("descr", new TableInfo.Column("descr", "TEXT", false, 0, null, 1));
        _columnsPlanDay.put("duracao", new TableInfo.Column("duracao", "TEXT", false, 0, null, 1));
        _columnsPlanDay.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlanDay = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlanDay = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlanDay = new TableInfo("PlanDay", _columnsPlanDay, _foreignKeysPlanDay, _indicesPlanDay);
        final TableInfo _existingPlanDay = TableInfo.read(_db, "PlanDay");
        if (!_infoPlanDay.equals(_existingPlanDay)) {
          return new RoomOpenHelper.ValidationResult(false, "PlanDay(pt.fenbevio.grid.data.model.PlanDay).\n"
                  + " Expected:\n" + _infoPlanDay + "\n"
                  + " Found:\n" + _existingPlanDay);
        }
        // inicio and fim are key positions 1 and 2. planId is NOT NULL but not part of the key.
        final HashMap<String, TableInfo.Column> _columnsPlanWeek = new HashMap<String, TableInfo.Column>(7);
        _columnsPlanWeek.put("planId", new TableInfo.Column("planId", "INTEGER", true, 0, null, 1));
        _columnsPlanWeek.put("valor", new TableInfo.Column("valor", "TEXT", false, 0, null, 1));
        _columnsPlanWeek.put("designacao", new TableInfo.Column("designacao", "TEXT", false, 0, null, 1));
        _columnsPlanWeek.put("inicio", new TableInfo.Column("inicio", "TEXT", true, 1, null, 1));
        _columnsPlanWeek.put("fim", new TableInfo.Column("fim", "TEXT", true, 2, null, 1));
        _columnsPlanWeek.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, 1));
        _columnsPlanWeek.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlanWeek = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, then the on-delete action, the on-update action,
        // the local columns and the referenced columns. CASCADE and NO ACTION must match the
        // FOREIGN KEY clause in the DDL, or this table fails validation.
        _foreignKeysPlanWeek.add(new TableInfo.ForeignKey("Plan", "CASCADE", "NO ACTION",Arrays.asList("planId"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPlanWeek = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlanWeek = new TableInfo("PlanWeek", _columnsPlanWeek, _foreignKeysPlanWeek, _indicesPlanWeek);
        final TableInfo _existingPlanWeek = TableInfo.read(_db, "PlanWeek");
        if (!_infoPlanWeek.equals(_existingPlanWeek)) {
          return new RoomOpenHelper.ValidationResult(false, "PlanWeek(pt.fenbevio.grid.data.model.PlanWeek).\n"
                  + " Expected:\n" + _infoPlanWeek + "\n"
                  + " Found:\n" + _existingPlanWeek);
        }
        // Plan's single key column id is the target of PlanWeek's foreign key.
        final HashMap<String, TableInfo.Column> _columnsPlan = new HashMap<String, TableInfo.Column>(4);
        _columnsPlan.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlan.put("nome", new TableInfo.Column("nome", "TEXT", false, 0, null, 1));
        _columnsPlan.put("descr", new TableInfo.Column("descr", "TEXT", false, 0, null, 1));
        _columnsPlan.put("orientador", new TableInfo.Column("orientador", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlan = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlan = new TableInfo("Plan", _columnsPlan, _foreignKeysPlan, _indicesPlan);
        final TableInfo _existingPlan = TableInfo.read(_db, "Plan");
        if (!_infoPlan.equals(_existingPlan)) {
          return new RoomOpenHelper.ValidationResult(false, "Plan(pt.fenbevio.grid.data.model.Plan).\n"
                  + " Expected:\n" + _infoPlan + "\n"
                  + " Found:\n" + _existingPlan);
        }
        // The key columns fkInicio and fkFim are INTEGER here, and their types must match the DDL
        // for validation to pass.
        final HashMap<String, TableInfo.Column> _columnsWeekplan = new HashMap<String, TableInfo.Column>(5);
        _columnsWeekplan.put("fkInicio", new TableInfo.Column("fkInicio", "INTEGER", true, 1, null, 1));
        _columnsWeekplan.put("fkFim", new TableInfo.Column("fkFim", "INTEGER", true, 2, null, 1));
        _columnsWeekplan.put("nome", new TableInfo.Column("nome", "TEXT", false, 0, null, 1));
        _columnsWeekplan.put("descr", new TableInfo.Column("descr", "TEXT", false, 0, null, 1));
        _columnsWeekplan.put("orientador", new TableInfo.Column("orientador", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeekplan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeekplan = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeekplan = new TableInfo("Weekplan", _columnsWeekplan, _foreignKeysWeekplan, _indicesWeekplan);
        final TableInfo _existingWeekplan = TableInfo.read(_db, "Weekplan");
        if (!_infoWeekplan.equals(_existingWeekplan)) {
          return new RoomOpenHelper.ValidationResult(false, "Weekplan(pt.fenbevio.grid.data.model.Weekplan).\n"
                  + " Expected:\n" + _infoWeekplan + "\n"
                  + " Found:\n" + _existingWeekplan);
        }
        // read is a NOT NULL integer, while tipo and data may be null.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(6);
        _columnsNotification.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsNotification.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsNotification.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("tipo", new TableInfo.Column("tipo", "TEXT", false, 0, null, 1));
        _columnsNotification.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("Notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "Notification");
        if (!_infoNotification.equals(_existingNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "Notification(pt.fenbevio.grid.data.model.Notification).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // The notificacao columns are passed with NOT NULL set to false, matching their nullable
        // declaration.
        final HashMap<String, TableInfo.Column> _columnsPerfil = new HashMap<String, TableInfo.Column>(8);
        _columnsPerfil.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPerfil.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsPerfil.put("foto", new TableInfo.Column("foto", "TEXT", false, 0, null, 1));
        _columnsPerfil.put("nome", new TableInfo.Column("nome", "TEXT", false, 0, null, 1));
        _columnsPerfil.put("telemovel", new TableInfo.Column("telemovel", "TEXT", false, 0, null, 1));
        _columnsPerfil.put("notificacao1", new TableInfo.Column("notificacao1", "INTEGER", false, 0, null, 1));
        _columnsPerfil.put("notificacao2", new TableInfo.Column("notificacao2", "INTEGER", false, 0, null, 1));
        _columnsPerfil.put("notificacao3", new TableInfo.Column("notificacao3", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPerfil = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPerfil = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPerfil = new TableInfo("Perfil", _columnsPerfil, _foreignKeysPerfil, _indicesPerfil);
        final TableInfo _existingPerfil = TableInfo.read(_db, "Perfil");
        if (!_infoPerfil.equals(_existingPerfil)) {
          return new RoomOpenHelper.ValidationResult(false, "Perfil(pt.fenbevio.grid.data.model.Perfil).\n"
                  + " Expected:\n" + _infoPerfil + "\n"
                  + " Found:\n" + _existingPerfil);
        }
        // Reached only when all eleven tables match, and a success result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "09621e8aee955d2d184c816dff10ec5a", "56b40fc6c789ec11e086d9bd61da19ed");
    // The helper is configured with the app context, the database name from the configuration and
    // the RoomOpenHelper callback above, so the lifecycle methods of the delegate run through it.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory from the configuration decides the concrete helper implementation. This class
    // uses only the SupportSQLite interface.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row but keeps the tables and the schema. assertNotMainThread throws when called
   * on the main thread, so callers must use a background thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eleven deletes share one transaction, so a failure part way leaves the data untouched.
      super.beginTransaction();
      // Foreign-key checks are deferred to commit, so the order of the deletes can't break a
      // constraint in the middle of the transaction.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `Activity`");
      _db.execSQL("DELETE FROM `ActivityItem`");
      _db.execSQL("DELETE FROM `Classes`");
      _db.execSQL("DELETE FROM `Exercicio`");
      _db.execSQL("DELETE FROM `DayDetail`");
      _db.execSQL("DELETE FROM `PlanDay`");
      _db.execSQL("DELETE FROM `PlanWeek`");
      _db.execSQL("DELETE FROM `Plan`");
      _db.execSQL("DELETE FROM `Weekplan`");
      _db.execSQL("DELETE FROM `Notification`");
      _db.execSQL("DELETE FROM `Perfil`");
      // Marks the transaction as successful only after every delete has run. If an exception is
      // thrown, endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even on failure. The WAL checkpoint moves logged pages back into the main file, and
      // its cursor is closed at once because the result isn't used.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM can't run inside a transaction. If the caller already held an outer transaction,
      // the nested one is still open here, so compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
  

  /**
   * Uses double-checked locking. A non-null field returns without taking a lock; otherwise the
   * check is repeated under the instance lock, so two threads can't both build a DAO. Each DAO
   * receives this database.
   */
  @Override
  public ActivityDao activityDao() {
    if (activityDao != null) {
      return activityDao;
    } else {
      synchronized(this) {
        if(activityDao == null) {
          activityDao = new pt.fenbevio.grid.data.source.local.dao.ActivityDaoImpl(this);
        }
        return activityDao;
      }
    }
  }

  /**
   * Follows the same lazy single-instance pattern, and the instance built on the first call is
   * returned for the life of this database object.
   */
  @Override
  public ActivityItemDao activityItemDao() {
    if (activityItemDao != null) {
      return activityItemDao;
    } else {
      synchronized(this) {
        if(activityItemDao == null) {
          activityItemDao = new pt.fenbevio.grid.data.source.local.dao.ActivityItemDaoImpl(this);
        }
        return activityItemDao;
      }
    }
  }

  /**
   * The recheck inside synchronized matters. Another thread may have filled the field between the
   * first check and taking the lock.
   */
  @Override
  public ClassesDao classesDao() {
    if (classesDao != null) {
      return classesDao;
    } else {
      synchronized(this) {
        if(classesDao == null) {
          classesDao = new pt.fenbevio.grid.data.source.local.dao.ClassesDaoImpl(this);
        }
        return classesDao;
      }
    }
  }

  /**
   * Builds the Exercicio DAO once and caches it.
   */
  @Override
  public ExercicioDao exercicioDao() {
    if (exercicioDao != null) {
      return exercicioDao;
    } else {
      synchronized(this) {
        if(exercicioDao == null) {
          exercicioDao = new pt.fenbevio.grid.data.source.local.dao.ExercicioDaoImpl(this);
        }
        return exercicioDao;
      }
    }
  }

  /**
   * Builds the DayDetail DAO once and caches it.
   */
  @Override
  public DayDetailDao dayDetailDao() {
    if (dayDetailDao != null) {
      return dayDetailDao;
    } else {
      synchronized(this) {
        if(dayDetailDao == null) {
          dayDetailDao = new pt.fenbevio.grid.data.source.local.dao.DayDetailDaoImpl(this);
        }
        return dayDetailDao;
      }
    }
  }

  /**
   * Implements the abstract weekplanDayDao() and returns a PlanDayDao stored in the planDayDao
   * field.
   */
  @Override
  public PlanDayDao weekplanDayDao() {
    if (planDayDao != null) {
      return planDayDao;
    } else {
      synchronized(this) {
        if(planDayDao == null) {
          planDayDao = new PlanDayDaoImpl(this);
        }
        return planDayDao;
      }
    }
  }

  /**
   * The Plan DAO works on the parent table of PlanWeek, so deleting a plan through it also removes
   * that plan's weeks while foreign keys are on.
   */
  @Override
  public PlanDao planDao() {
    if (planDao != null) {
      return planDao;
    } else {
      synchronized(this) {
        if(planDao == null) {
          planDao = new PlanDaoImpl(this);
        }
        return planDao;
      }
    }
  }

  /**
   * Returns the DAO for PlanWeek, whose rows depend on an existing Plan id because of the foreign
   * key.
   */
  @Override
  public PlanWeekDao planWeekDao() {
    if (planWeekDao != null) {
      return planWeekDao;
    } else {
      synchronized(this) {
        if(planWeekDao == null) {
          planWeekDao = new PlanWeekDaoImpl(this);
        }
        return planWeekDao;
      }
    }
  }

  /**
   * Builds the Weekplan DAO once and caches it.
   */
  @Override
  public WeekplanDao weekplanDao() {
    if (weekplanDao != null) {
      return weekplanDao;
    } else {
      synchronized(this) {
        if(weekplanDao == null) {
          weekplanDao = new WeekplanDaoImpl(this);
        }
        return weekplanDao;
      }
    }
  }

  /**
   * Builds the Notification DAO once and caches it.
   */
  @Override
  public NotificationDao notificationDao() {
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new NotificationDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }

  /**
   * Implements the abstract profileDao() and returns the PerfilDao held in the perfilDao field.
   */
  @Override
  public PerfilDao profileDao() {
    if (perfilDao != null) {
      return perfilDao;
    } else {
      synchronized(this) {
        if(perfilDao == null) {
          perfilDao = new pt.fenbevio.grid.data.source.local.dao.PerfilDaoImpl(this);
        }
        return perfilDao;
      }
    }
  }
}
