// Stand-in for Lottie: only what this app calls.
package com.airbnb.lottie;

import java.util.concurrent.Callable;

/** Runs its work when made, then gives the result or the failure to each listener added. */
public class LottieTask<T> {
  private T result;
  private Throwable failure;

  LottieTask(Callable<T> work) {
    try {
      result = work.call();
    } catch (Exception t) {
      failure = t;
    }
  }

  public LottieTask<T> addListener(LottieListener<T> listener) {
    if (failure == null) {
      listener.onResult(result);
    }
    return this;
  }

  public LottieTask<T> addFailureListener(LottieListener<Throwable> listener) {
    if (failure != null) {
      listener.onResult(failure);
    }
    return this;
  }
}
