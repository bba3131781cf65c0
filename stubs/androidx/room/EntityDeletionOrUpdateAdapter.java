// Stand-in for androidx.room (room-runtime): only what this app calls.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

/** Deletes or updates one entity with the subclass's DELETE or UPDATE statement. */
public abstract class EntityDeletionOrUpdateAdapter<T> {
  private final RoomDatabase database;

  public EntityDeletionOrUpdateAdapter(RoomDatabase database) {
    this.database = database;
  }

  public abstract String createQuery();

  protected abstract void bind(SupportSQLiteStatement statement, T entity);

  /** Returns the number of rows changed. */
  public final int handle(T entity) {
    final SupportSQLiteStatement statement = database.compileStatement(createQuery());
    try {
      bind(statement, entity);
      return statement.executeUpdateDelete();
    } finally {
      statement.close();
    }
  }
}
