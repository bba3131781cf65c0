// Stand-in for androidx.work (work-runtime): only what this app calls.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** A request to run a worker class once, after an initial delay. */
public final class OneTimeWorkRequest {
  final UUID id = UUID.randomUUID();
  final Class<? extends ListenableWorker> workerClass;
  final long initialDelayMillis;

  private OneTimeWorkRequest(Builder builder) {
    workerClass = builder.workerClass;
    initialDelayMillis = builder.initialDelayMillis;
  }

  public static final class Builder {
    private final Class<? extends ListenableWorker> workerClass;
    private long initialDelayMillis;

    public Builder(Class<? extends ListenableWorker> workerClass) {
      this.workerClass = workerClass;
    }

    public Builder setInitialDelay(long duration, TimeUnit timeUnit) {
      initialDelayMillis = timeUnit.toMillis(duration);
      return this;
    }

    public OneTimeWorkRequest build() {
      return new OneTimeWorkRequest(this);
    }
  }
}
