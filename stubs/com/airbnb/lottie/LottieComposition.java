// Stand-in for Lottie: only what this app calls.
package com.airbnb.lottie;

import android.graphics.Color;
import android.graphics.Rect;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An animation's JSON; its size ("w", "h") is what the view lays out, and its first solid layer
 * ("ty" 1: "sw" x "sh" in colour "sc", its anchor "a" placed at "p") is what the view shows.
 */
public class LottieComposition {
  final Rect bounds;
  final Rect solidBounds = new Rect();
  int solidColor = Color.TRANSPARENT;

  LottieComposition(JSONObject json) throws JSONException {
    this.bounds = new Rect(0, 0, json.getInt("w"), json.getInt("h"));
    JSONArray layers = json.optJSONArray("layers");
    for (int i = 0; layers != null && i < layers.length(); i++) {
      JSONObject layer = layers.getJSONObject(i);
      if (layer.optInt("ty") != 1) continue;
      JSONObject ks = layer.getJSONObject("ks");
      JSONArray p = ks.getJSONObject("p").getJSONArray("k");
      JSONArray a = ks.getJSONObject("a").getJSONArray("k");
      int left = p.getInt(0) - a.getInt(0);
      int top = p.getInt(1) - a.getInt(1);
      solidBounds.set(left, top, left + layer.getInt("sw"), top + layer.getInt("sh"));
      solidColor = Color.parseColor(layer.getString("sc"));
      break;
    }
  }
}
