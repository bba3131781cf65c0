// Stand-in for Lottie: only what this app calls.
package com.airbnb.lottie;

import android.graphics.Rect;
import org.json.JSONException;
import org.json.JSONObject;

/** An animation's JSON; its size ("w", "h") is what the view lays out. */
public class LottieComposition {
  final JSONObject json;
  final Rect bounds;

  LottieComposition(JSONObject json) throws JSONException {
    this.json = json;
    this.bounds = new Rect(0, 0, json.getInt("w"), json.getInt("h"));
  }
}
