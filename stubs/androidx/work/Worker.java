// Stand-in for androidx.work (work-runtime): only what this app calls.
package androidx.work;

import android.content.Context;

/** Work done synchronously by doWork() on WorkManager's background thread. */
public abstract class Worker extends ListenableWorker {
  public Worker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);
  }

  public abstract Result doWork();
}
