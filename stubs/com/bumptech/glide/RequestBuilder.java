// Stand-in for Glide: only what this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import com.bumptech.glide.request.FutureTarget;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Decodes a content, file or android.resource Uri (file:///android_asset/... from the assets) with
 * BitmapFactory. override(size) decodes at the largest power-of-two reduction that keeps both
 * sides at least size.
 */
public class RequestBuilder<T> {
  private static final String TAG = "Glide";
  private static final String ASSET_PREFIX = "/android_asset/";

  private final Context context;
  private final Class<T> type;
  private Uri uri;
  private int size;

  RequestBuilder(Context context, Class<T> type) {
    this.context = context;
    this.type = type;
  }

  public RequestBuilder<T> load(Uri uri) {
    this.uri = uri;
    return this;
  }

  public RequestBuilder<T> override(int size) {
    this.size = size;
    return this;
  }

  /** Decodes on a background thread; get() waits for the result. */
  public FutureTarget<T> submit() {
    Target<T> target = new Target<>(() -> result(decode()));
    new Thread(target, TAG).start();
    return target;
  }

  /** Decodes now and shows the image, or logs why it can't. */
  public void into(ImageView view) {
    // Decodes on the calling thread, unlike Glide, whose into(ImageView) loads off the main thread
    // and sets the image when done.
    try {
      view.setImageBitmap(decode());
    } catch (IOException e) {
      Log.e(TAG, "Load failed for " + uri, e);
    }
  }

  private T result(Bitmap bitmap) {
    return type == Bitmap.class
        ? type.cast(bitmap)
        : type.cast(new BitmapDrawable(context.getResources(), bitmap));
  }

  /**
   * Opens the Uri once for bounds and again for pixels, and keeps nothing afterwards. Glide
   * instead caches decoded images in memory and on disk.
   */
  private Bitmap decode() throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    if (size > 0) {
      options.inJustDecodeBounds = true;
      try (InputStream in = open()) {
        BitmapFactory.decodeStream(in, null, options);
      }
      options.inJustDecodeBounds = false;
      options.inSampleSize = 1;
      while (options.outWidth / (options.inSampleSize * 2) >= size
          && options.outHeight / (options.inSampleSize * 2) >= size) {
        options.inSampleSize *= 2;
      }
    }
    try (InputStream in = open()) {
      Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
      if (bitmap == null) {
        throw new IOException("Cannot decode " + uri);
      }
      return bitmap;
    }
  }

  private InputStream open() throws IOException {
    String path = uri.getPath();
    if ("file".equals(uri.getScheme()) && path != null && path.startsWith(ASSET_PREFIX)) {
      return context.getAssets().open(path.substring(ASSET_PREFIX.length()));
    }
    InputStream in = context.getContentResolver().openInputStream(uri);
    if (in == null) {
      throw new IOException("Cannot open " + uri);
    }
    return in;
  }

  private static final class Target<R> extends FutureTask<R> implements FutureTarget<R> {
    Target(Callable<R> work) {
      super(work);
    }
  }
}
