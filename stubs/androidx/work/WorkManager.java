// Stand-in for androidx.work (work-runtime): only what this app calls.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each enqueued worker once after its initial delay, on a thread of its own (a HandlerThread, so the
 * delay follows the system clock). Work is kept in memory for the life of the process.
 */
public final class WorkManager {
  private static final String TAG = "WorkManager";
  private static WorkManager instance;

  private final Context appContext;
  private final Handler handler;
  private final Map<String, OneTimeWorkRequest> uniqueWork = new HashMap<>();

  private WorkManager(Context appContext) {
    this.appContext = appContext;
    final HandlerThread thread = new HandlerThread(TAG);
    thread.start();
    handler = new Handler(thread.getLooper());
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
    final OneTimeWorkRequest existing = uniqueWork.get(uniqueWorkName);
    if (existing != null) {
      if (policy == ExistingWorkPolicy.KEEP) {
        return;
      }
      handler.removeCallbacksAndMessages(existing);
    }
    uniqueWork.put(uniqueWorkName, request);
    handler.postDelayed(() -> {
      run(request);
      synchronized (this) {
        uniqueWork.remove(uniqueWorkName, request);
      }
    }, request, request.initialDelayMillis);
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
