// Stand-in for Material components: only what this app calls.
package com.google.android.material.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * A float value between valueFrom and valueTo in steps of stepSize (android:value, valueFrom,
 * valueTo, stepSize in a layout). setValue reports a change as not from the user; a drag sets the
 * value from the touch position and reports it as from the user, between start and stop of
 * tracking.
 */
public class Slider extends View {
  private static final int[] ATTRS = {
    android.R.attr.value, android.R.attr.stepSize, android.R.attr.valueFrom, android.R.attr.valueTo
  };

  private float value;
  private float valueFrom;
  private float valueTo;
  private float stepSize;
  private final List<BaseOnChangeListener<Slider>> changeListeners = new ArrayList<>();
  private final List<BaseOnSliderTouchListener<Slider>> touchListeners = new ArrayList<>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public Slider(Context context) {
    this(context, null);
  }

  public Slider(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
    value = a.getFloat(0, 0f);
    stepSize = a.getFloat(1, 0f);
    valueFrom = a.getFloat(2, 0f);
    valueTo = a.getFloat(3, 1f);
    a.recycle();
    setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
  }

  public interface OnChangeListener extends BaseOnChangeListener<Slider> {
    @Override
    void onValueChange(Slider slider, float value, boolean fromUser);
  }

  public interface OnSliderTouchListener extends BaseOnSliderTouchListener<Slider> {
    @Override
    void onStartTrackingTouch(Slider slider);

    @Override
    void onStopTrackingTouch(Slider slider);
  }

  public void addOnChangeListener(BaseOnChangeListener<Slider> listener) {
    changeListeners.add(listener);
  }

  public void addOnSliderTouchListener(BaseOnSliderTouchListener<Slider> listener) {
    touchListeners.add(listener);
  }

  public float getValue() {
    return value;
  }

  /**
   * Takes any float without a check. The real Slider throws an IllegalStateException for a value
   * outside valueFrom to valueTo or off the stepSize grid.
   */
  public void setValue(float value) {
    set(value, false);
  }

  public float getValueTo() {
    return valueTo;
  }

  public void setValueTo(float valueTo) {
    this.valueTo = valueTo;
    invalidate();
  }

  private void set(float newValue, boolean fromUser) {
    if (newValue != value) {
      value = newValue;
      invalidate();
      for (BaseOnChangeListener<Slider> listener : new ArrayList<>(changeListeners)) {
        listener.onValueChange(this, value, fromUser);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(
        getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
        resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        for (BaseOnSliderTouchListener<Slider> listener : new ArrayList<>(touchListeners)) {
          listener.onStartTrackingTouch(this);
        }
        // fall through: the press itself moves the thumb
      case MotionEvent.ACTION_MOVE:
        set(valueAt(event.getX()), true);
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          set(valueAt(event.getX()), true);
        }
        for (BaseOnSliderTouchListener<Slider> listener : new ArrayList<>(touchListeners)) {
          listener.onStopTrackingTouch(this);
        }
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  /** The value under x, on a step and within the range. */
  private float valueAt(float x) {
    int track = getWidth() - getPaddingLeft() - getPaddingRight();
    float fraction = track > 0 ? Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / track)) : 0f;
    float v = valueFrom + fraction * (valueTo - valueFrom);
    return stepSize > 0 ? valueFrom + Math.round((v - valueFrom) / stepSize) * stepSize : v;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float left = getPaddingLeft();
    float track = getWidth() - left - getPaddingRight();
    float y = getHeight() / 2f;
    float range = valueTo - valueFrom;
    float thumb = left + (range != 0 ? (value - valueFrom) / range : 0f) * track;
    // Uses a fixed grey for both track and thumb, with no active track, tick marks or value label.
    // The real Slider draws these in theme colours.
    paint.setColor(0xff888888);
    paint.setStrokeWidth(y / 6);
    canvas.drawLine(left, y, left + track, y, paint);
    canvas.drawCircle(thumb, y, y / 3, paint);
  }
}
