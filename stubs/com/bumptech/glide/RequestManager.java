// Stand-in for Glide: only what this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Tracks no lifecycle, so requests are never paused or cancelled, unlike Glide's.
 */
public class RequestManager {
  private final Context context;

  RequestManager(Context context) {
    this.context = context;
  }

  public RequestBuilder<Bitmap> asBitmap() {
    return new RequestBuilder<>(context, Bitmap.class);
  }

  public RequestBuilder<Drawable> load(Uri uri) {
    return new RequestBuilder<Drawable>(context, Drawable.class).load(uri);
  }
}
