// Stand-in for androidx.room (room-runtime): only what the generated database needs.
package androidx.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Open callback of a Room database: a new file gets the generated tables and the builder's
 * callbacks; an older one is brought up to date by the builder's migrations.
 */
public class RoomOpenHelper extends SupportSQLiteOpenHelper.Callback {
  private final RoomDatabase database;
  private final Delegate delegate;

  public RoomOpenHelper(RoomDatabase database, Delegate delegate) {
    super(delegate.version);
    this.database = database;
    this.delegate = delegate;
  }

  @Override
  public void onCreate(SupportSQLiteDatabase db) {
    delegate.createAllTables(db);
    for (RoomDatabase.Callback callback : database.callbacks) {
      callback.onCreate(db);
    }
  }

  /** Runs the migrations from oldVersion to newVersion, each time taking the longest step. */
  @Override
  public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
    int version = oldVersion;
    while (version < newVersion) {
      Migration step = null;
      for (Migration migration : database.migrations) {
        if (migration.startVersion == version && migration.endVersion > version
            && migration.endVersion <= newVersion
            && (step == null || migration.endVersion > step.endVersion)) {
          step = migration;
        }
      }
      if (step == null) {
        throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
            + " was required but not found.");
      }
      step.migrate(db);
      version = step.endVersion;
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase db) {
    delegate.onOpen(db);
  }

  public abstract static class Delegate {
    public final int version;

    public Delegate(int version) {
      this.version = version;
    }

    public abstract void createAllTables(SupportSQLiteDatabase db);

    public abstract void onOpen(SupportSQLiteDatabase db);
  }
}
