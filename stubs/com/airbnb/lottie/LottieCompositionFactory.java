// Stand-in for Lottie: only what this app calls.
package com.airbnb.lottie;

import android.content.Context;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

public final class LottieCompositionFactory {
  private LottieCompositionFactory() {}

  /** Reads the asset fileName (an animation's JSON) into a composition. */
  public static LottieTask<LottieComposition> fromAsset(Context context, String fileName) {
    return new LottieTask<>(() -> {
      try (InputStream in = context.getAssets().open(fileName)) {
        return new LottieComposition(
            new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
      }
    });
  }
}
