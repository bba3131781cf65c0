// Stand-in for androidx.work (work-runtime): only what this app calls.
package androidx.work;

import android.content.Context;

/** A unit of background work, constructed by WorkManager with (Context, WorkerParameters). */
public abstract class ListenableWorker {
  private final Context appContext;

  public ListenableWorker(Context appContext, WorkerParameters workerParams) {
    this.appContext = appContext;
  }

  public final Context getApplicationContext() {
    return appContext;
  }

  /** The outcome of one run. */
  public static final class Result {
    private final boolean success;

    private Result(boolean success) {
      this.success = success;
    }

    public static Result success() {
      return new Result(true);
    }

    public static Result failure() {
      return new Result(false);
    }

    @Override
    public String toString() {
      return success ? "Success" : "Failure";
    }
  }
}
