// Stand-in for androidx.room (room-runtime): only what this app calls.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

/** Inserts one entity with the subclass's INSERT statement. */
public abstract class EntityInsertionAdapter<T> {
  private final RoomDatabase database;

  public EntityInsertionAdapter(RoomDatabase database) {
    this.database = database;
  }

  public abstract String createQuery();

  protected abstract void bind(SupportSQLiteStatement statement, T entity);

  /** Returns the new row's rowid. */
  public final long insertAndReturnId(T entity) {
    final SupportSQLiteStatement statement = database.compileStatement(createQuery());
    try {
      bind(statement, entity);
      return statement.executeInsert();
    } finally {
      statement.close();
    }
  }
}
