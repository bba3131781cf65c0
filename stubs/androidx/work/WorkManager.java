// Stand-in for androidx.work (work-runtime): only what this app calls.
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs each enqueued worker once on a background thread after its initial delay. Work is kept in
 * memory for the life of the process.
 */
public final class WorkManager {
  private static final String TAG = "WorkManager";
  private static WorkManager instance;

  private final Context appContext;
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, TAG);
    thread.setDaemon(true);
    return thread;
  });
  private final Map<String, Future<?>> uniqueWork = new HashMap<>();

  private WorkManager(Context appContext) {
    this.appContext = appContext;
  }

  public static synchronized WorkManager getInstance(Context context) {
    if (instance == null) {
      instance = new WorkManager(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * While work named uniqueWorkName is pending or running, KEEP drops request and REPLACE cancels
   * the pending work (a run already started finishes) before enqueueing request.
   */
  public synchronized void enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy,
      OneTimeWorkRequest request) {
    final Future<?> existing = uniqueWork.get(uniqueWorkName);
    if (existing != null && !existing.isDone()) {
      if (policy == ExistingWorkPolicy.KEEP) {
        return;
      }
      existing.cancel(false);
    }
    uniqueWork.put(uniqueWorkName,
        executor.schedule(() -> run(request), request.initialDelayMillis, TimeUnit.MILLISECONDS));
  }

  private void run(OneTimeWorkRequest request) {
    try {
      final ListenableWorker worker = request.workerClass
          .getConstructor(Context.class, WorkerParameters.class)
          .newInstance(appContext, new WorkerParameters(request.id));
      final ListenableWorker.Result result = ((Worker) worker).doWork();
      Log.d(TAG, "Worker " + request.workerClass.getName() + " result " + result);
    } catch (ReflectiveOperationException | RuntimeException e) {
      Log.e(TAG, "Worker " + request.workerClass.getName() + " failed", e);
    }
  }
}
