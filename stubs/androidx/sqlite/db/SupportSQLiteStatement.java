// Stand-in for androidx.sqlite: only what this app calls (and what the room stand-in needs).
package androidx.sqlite.db;

import android.database.sqlite.SQLiteStatement;

/** A compiled framework SQLiteStatement; bind indexes start at 1. */
public class SupportSQLiteStatement {
  private final SQLiteStatement statement;

  SupportSQLiteStatement(SQLiteStatement statement) {
    this.statement = statement;
  }

  public void bindLong(int index, long value) {
    statement.bindLong(index, value);
  }

  public void bindString(int index, String value) {
    statement.bindString(index, value);
  }

  public void bindNull(int index) {
    statement.bindNull(index);
  }

  public long executeInsert() {
    return statement.executeInsert();
  }

  public int executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }

  public void close() {
    statement.close();
  }
}
