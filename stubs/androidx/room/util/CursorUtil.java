// Stand-in for androidx.room (room-runtime): only what this app calls.
package androidx.room.util;

import android.database.Cursor;

public final class CursorUtil {
  private CursorUtil() {
  }

  /** The column's index, or -1 when the cursor has no such column. */
  public static int getColumnIndex(Cursor c, String name) {
    return c.getColumnIndex(name);
  }

  /** The column's index; throws IllegalArgumentException when the cursor has no such column. */
  public static int getColumnIndexOrThrow(Cursor c, String name) {
    return c.getColumnIndexOrThrow(name);
  }
}
