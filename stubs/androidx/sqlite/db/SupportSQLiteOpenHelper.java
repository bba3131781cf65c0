// Stand-in for androidx.sqlite: only what the room stand-in and the generated database need.
package androidx.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the named database through the framework SQLiteOpenHelper and hands its events to a Callback. */
public class SupportSQLiteOpenHelper {
  private final SQLiteOpenHelper helper;
  private SupportSQLiteDatabase wrapped;

  public SupportSQLiteOpenHelper(Configuration configuration) {
    final Callback callback = configuration.callback;
    helper = new SQLiteOpenHelper(configuration.context, configuration.name, null, callback.version) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        callback.onCreate(wrap(db));
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(wrap(db), oldVersion, newVersion);
      }

      @Override
      public void onOpen(SQLiteDatabase db) {
        callback.onOpen(wrap(db));
      }
    };
  }

  private synchronized SupportSQLiteDatabase wrap(SQLiteDatabase db) {
    if (wrapped == null || wrapped.getDatabase() != db) {
      wrapped = new SupportSQLiteDatabase(db);
    }
    return wrapped;
  }

  /** Opens (creating or upgrading) the database on first use. */
  public SupportSQLiteDatabase getWritableDatabase() {
    return wrap(helper.getWritableDatabase());
  }

  /**
   * Only onCreate, onUpgrade and onOpen reach this Callback; the library's Callback also has
   * onConfigure, onDowngrade and onCorruption, and a downgrade here falls to the framework
   * SQLiteOpenHelper, which throws SQLiteException.
   */
  public abstract static class Callback {
    public final int version;

    public Callback(int version) {
      this.version = version;
    }

    public abstract void onCreate(SupportSQLiteDatabase db);

    public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SupportSQLiteDatabase db) {
    }
  }

  public static final class Configuration {
    public final Context context;
    public final String name;
    public final Callback callback;

    public Configuration(Context context, String name, Callback callback) {
      this.context = context;
      this.name = name;
      this.callback = callback;
    }
  }
}
