// Stand-in for Lottie: only what this app calls.
package com.airbnb.lottie;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that loads an animation from the assets. A loaded composition takes its size and
 * shows its solid layer as one rectangle in that layer's colour (frames are not animated); a
 * failed load goes to the failure listener.
 */
public class LottieAnimationView extends ImageView {
  private LottieListener<Throwable> failureListener;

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
  }

  public void setComposition(LottieComposition composition) {
    Rect solid = composition.solidBounds;
    ShapeDrawable shape = new ShapeDrawable();
    shape.setIntrinsicWidth(solid.width());
    shape.setIntrinsicHeight(solid.height());
    shape.getPaint().setColor(composition.solidColor);
    setImageDrawable(new InsetDrawable(shape, solid.left, solid.top,
        composition.bounds.width() - solid.right, composition.bounds.height() - solid.bottom));
  }

  public void setFailureListener(LottieListener<Throwable> failureListener) {
    this.failureListener = failureListener;
  }
}
