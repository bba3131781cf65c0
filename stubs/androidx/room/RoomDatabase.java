// Stand-in for androidx.room (room-runtime): only what this app calls.
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the app's database. The generated <Database>_Impl subclass gives the open helper (schema
 * version and tables); the database file opens on first use.
 */
public abstract class RoomDatabase {
  /** SQLite's default cap on bind parameters in one statement. */
  public static final int MAX_BIND_PARAMETER_CNT = 999;

  final List<Migration> migrations = new ArrayList<>();
  final List<Callback> callbacks = new ArrayList<>();
  SupportSQLiteOpenHelper openHelper;

  protected abstract SupportSQLiteOpenHelper createOpenHelper(Context context, String name);

  private SupportSQLiteDatabase getDatabase() {
    return openHelper.getWritableDatabase();
  }

  /** This stand-in runs no suspending transactions, so blocking calls are always allowed. */
  public void assertNotSuspendingTransaction() {
  }

  public void beginTransaction() {
    getDatabase().beginTransaction();
  }

  public void setTransactionSuccessful() {
    getDatabase().setTransactionSuccessful();
  }

  public void endTransaction() {
    getDatabase().endTransaction();
  }

  public SupportSQLiteStatement compileStatement(String sql) {
    return getDatabase().compileStatement(sql);
  }

  public Cursor query(RoomSQLiteQuery query, CancellationSignal signal) {
    return getDatabase().query(query.sql, query.args, signal);
  }

  public abstract static class Callback {
    /** Called once, after the tables are created in a new database file. */
    public void onCreate(SupportSQLiteDatabase db) {
    }
  }

  public static class Builder<T extends RoomDatabase> {
    private final Context context;
    private final Class<T> klass;
    private final String name;
    private final List<Migration> migrations = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();

    Builder(Context context, Class<T> klass, String name) {
      this.context = context;
      this.klass = klass;
      this.name = name;
    }

    public Builder<T> addCallback(Callback callback) {
      callbacks.add(callback);
      return this;
    }

    public Builder<T> addMigrations(Migration... migrations) {
      this.migrations.addAll(Arrays.asList(migrations));
      return this;
    }

    /** Instantiates the generated class named after the database class, e.g. SettingsDatabase_Impl. */
    public T build() {
      final String implName = klass.getName() + "_Impl";
      final T db;
      try {
        db = klass.cast(Class.forName(implName, true, klass.getClassLoader())
            .getDeclaredConstructor().newInstance());
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException("Cannot find implementation for " + klass.getName() + ". "
            + implName + " does not exist", e);
      }
      db.migrations.addAll(migrations);
      db.callbacks.addAll(callbacks);
      db.openHelper = db.createOpenHelper(context, name);
      return db;
    }
  }
}
