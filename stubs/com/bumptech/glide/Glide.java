// Stand-in for Glide: only what this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

public final class Glide {
  private Glide() {}

  public static RequestManager with(Context context) {
    return new RequestManager(context);
  }

  public static RequestManager with(View view) {
    return new RequestManager(view.getContext());
  }
}
