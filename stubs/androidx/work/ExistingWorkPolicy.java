// Stand-in for androidx.work (work-runtime): only what this app calls.
package androidx.work;

/** What enqueueUniqueWork does when work of that name is still pending or running. */
public enum ExistingWorkPolicy {
  /** Cancel the pending work and enqueue the new request. */
  REPLACE,
  /** Keep the pending work and drop the new request. */
  KEEP
}
