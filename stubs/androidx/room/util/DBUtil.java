// Stand-in for androidx.room (room-runtime): only what this app calls.
package androidx.room.util;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class DBUtil {
  private DBUtil() {
  }

  /** Runs the query on the database; the cursor is read inside the caller's transaction, so it is not copied. */
  public static Cursor query(RoomDatabase db, RoomSQLiteQuery query, boolean maybeCopy,
      CancellationSignal signal) {
    return db.query(query, signal);
  }
}
