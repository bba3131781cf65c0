// Stand-in for androidx.room (room-runtime): only what this app calls.
package androidx.room;

/** A query's SQL and its bind arguments (indexes start at 1), run by DBUtil.query. */
public final class RoomSQLiteQuery {
  final String sql;
  final Object[] args;

  private RoomSQLiteQuery(String sql, int argCount) {
    this.sql = sql;
    this.args = new Object[argCount];
  }

  public static RoomSQLiteQuery acquire(String sql, int argCount) {
    return new RoomSQLiteQuery(sql, argCount);
  }

  public void bindString(int index, String value) {
    args[index - 1] = value;
  }

  public void bindLong(int index, long value) {
    args[index - 1] = value;
  }

  public void bindNull(int index) {
    args[index - 1] = null;
  }

  /** Queries are not pooled here, so there is nothing to hand back. */
  public void release() {
  }
}
