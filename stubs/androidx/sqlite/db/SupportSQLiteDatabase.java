// Stand-in for androidx.sqlite: only what this app calls (and what the room stand-in needs).
package androidx.sqlite.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

/** A framework SQLiteDatabase seen through the support API. */
public class SupportSQLiteDatabase {
  private final SQLiteDatabase db;

  public SupportSQLiteDatabase(SQLiteDatabase db) {
    this.db = db;
  }

  SQLiteDatabase getDatabase() {
    return db;
  }

  public void execSQL(String sql) {
    db.execSQL(sql);
  }

  public SupportSQLiteStatement compileStatement(String sql) {
    return new SupportSQLiteStatement(db.compileStatement(sql));
  }

  /** Runs sql with each bind argument bound by its type (Long, String or null). */
  public Cursor query(String sql, Object[] bindArgs, CancellationSignal signal) {
    return db.rawQueryWithFactory((database, driver, editTable, query) -> {
      for (int i = 0; i < bindArgs.length; i++) {
        Object arg = bindArgs[i];
        if (arg == null) {
          query.bindNull(i + 1);
        } else if (arg instanceof Long) {
          query.bindLong(i + 1, (Long) arg);
        } else {
          query.bindString(i + 1, arg.toString());
        }
      }
      return new SQLiteCursor(driver, editTable, query);
    }, sql, null, null, signal);
  }

  public void beginTransaction() {
    db.beginTransaction();
  }

  public void setTransactionSuccessful() {
    db.setTransactionSuccessful();
  }

  public void endTransaction() {
    db.endTransaction();
  }
}
