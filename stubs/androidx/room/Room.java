// Stand-in for androidx.room (room-runtime): only what this app calls.
package androidx.room;

import android.content.Context;

public final class Room {
  private Room() {
  }

  public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(
      Context context, Class<T> klass, String name) {
    return new RoomDatabase.Builder<>(context, klass, name);
  }
}
