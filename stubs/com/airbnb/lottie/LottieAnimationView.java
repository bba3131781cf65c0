// Stand-in for Lottie: only what this app calls.
package com.airbnb.lottie;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that loads an animation from the assets. A loaded composition takes its size (its
 * frames are not drawn); a failed load goes to the failure listener and then shows the fallback
 * resource, if one is set.
 */
public class LottieAnimationView extends ImageView {
  private LottieListener<Throwable> failureListener;
  private int fallbackResource;

  public LottieAnimationView(Context context) {
    super(context);
  }

  public LottieAnimationView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAnimation(String assetName) {
    LottieCompositionFactory.fromAsset(getContext(), assetName)
        .addListener(this::setComposition)
        .addFailureListener(this::onFailure);
  }

  private void onFailure(Throwable failure) {
    if (failureListener == null) {
      throw new IllegalStateException("Unable to parse composition", failure);
    }
    failureListener.onResult(failure);
    if (fallbackResource != 0) {
      setImageResource(fallbackResource);
    }
  }

  public void setComposition(LottieComposition composition) {
    ShapeDrawable frame = new ShapeDrawable();
    frame.setIntrinsicWidth(composition.bounds.width());
    frame.setIntrinsicHeight(composition.bounds.height());
    frame.getPaint().setColor(Color.TRANSPARENT);
    setImageDrawable(frame);
  }

  public void setFailureListener(LottieListener<Throwable> failureListener) {
    this.failureListener = failureListener;
  }

  public void setFallbackResource(int fallbackResource) {
    this.fallbackResource = fallbackResource;
  }
}
