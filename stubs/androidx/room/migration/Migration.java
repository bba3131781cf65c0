// Stand-in for androidx.room (room-runtime): only what this app calls.
package androidx.room.migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/** Brings a database from startVersion to endVersion; run inside the upgrade's transaction. */
public abstract class Migration {
  public final int startVersion;
  public final int endVersion;

  public Migration(int startVersion, int endVersion) {
    this.startVersion = startVersion;
    this.endVersion = endVersion;
  }

  public abstract void migrate(SupportSQLiteDatabase database);
}
