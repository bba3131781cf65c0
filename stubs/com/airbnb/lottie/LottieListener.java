// Stand-in for Lottie: only what this app calls.
package com.airbnb.lottie;

public interface LottieListener<T> {
  void onResult(T result);
}
