// Stand-in for androidx.work (work-runtime): only what this app calls.
package androidx.work;

import java.util.UUID;

/** What WorkManager tells a worker it constructs: here the id of the request being run. */
public final class WorkerParameters {
  private final UUID id;

  WorkerParameters(UUID id) {
    this.id = id;
  }

  public UUID getId() {
    return id;
  }
}
