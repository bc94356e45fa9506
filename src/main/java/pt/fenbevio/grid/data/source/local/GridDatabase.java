/*
 * Holds the app's single Room database, which is built the first time it is requested and then
 * shared. Callers obtain it through getInstance or getDefaultInstance and then reach each table
 * through the abstract DAO accessors, which Room implements.
 */
package pt.fenbevio.grid.data.source.local;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import timber.log.Timber;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.source.local.dao.ActivityDao;
import pt.fenbevio.grid.data.source.local.dao.ActivityItemDao;
import pt.fenbevio.grid.data.source.local.dao.ClassesDao;
import pt.fenbevio.grid.data.source.local.dao.DayDetailDao;
import pt.fenbevio.grid.data.source.local.dao.ExercicioDao;
import pt.fenbevio.grid.data.source.local.dao.NotificationDao;
import pt.fenbevio.grid.data.source.local.dao.PerfilDao;
import pt.fenbevio.grid.data.source.local.dao.PlanDao;
import pt.fenbevio.grid.data.source.local.dao.PlanWeekDao;
import pt.fenbevio.grid.data.source.local.dao.WeekplanDao;
import pt.fenbevio.grid.data.source.local.dao.PlanDayDao;

public abstract class GridDatabase extends RoomDatabase {
    /**
     * Guards the creation of instance so two threads cannot each build a database.
     */
    private static final Object lock = new Object();
    private static GridDatabase instance;

    public abstract ActivityDao activityDao();

    public abstract ActivityItemDao activityItemDao();

    public abstract ClassesDao classesDao();

    public abstract DayDetailDao dayDetailDao();

    public abstract ExercicioDao exercicioDao();

    public abstract NotificationDao notificationDao();

    public abstract PerfilDao profileDao();

    public abstract PlanDao planDao();

    public abstract PlanDayDao weekplanDayDao();

    public abstract PlanWeekDao planWeekDao();

    public abstract WeekplanDao weekplanDao();

    /**
     * Takes its context from App.getInstance(), so it only works once that returns a non-null
     * context.
     */
    public static GridDatabase getDefaultInstance() {
        return getInstance(App.getInstance());
    }

    public static GridDatabase getInstance(final Context context) {
        // Every read and write of instance happens under this lock, so later callers see the first
        // caller's build, and any context they pass is ignored.
        synchronized (lock) {
            if (instance == null) {
                // The application context is used so the shared database does not hold on to an
                // Activity or another short-lived context.
                Builder<GridDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), GridDatabase.class, "grid.db");
                // When the schema version changes without a matching migration, Room drops and
                // recreates the tables, so stored data is lost.
                builder.fallbackToDestructiveMigration();
                // The callback only logs when the database file is created and when it is opened.
                builder.addCallback(new Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);

                        Timber.tag("GridDatabase").d("onCreate() called with: db = [" + db + "]");
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        super.onOpen(db);

                        Timber.tag("GridDatabase").d("onOpen() called with: db = [" + db + "]");
                    }
                });
                instance = builder.build();
            }
            return instance;
        }
    }
}
