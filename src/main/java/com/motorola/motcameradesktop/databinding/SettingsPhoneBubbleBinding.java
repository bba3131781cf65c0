/*
 * Inflates or wraps the settings_phone_bubble layout. bind requires bubbleButton and accepts
 * viewRectButton as absent. If bubbleButton has no matching view, bind throws an exception naming
 * its id. A missing viewRectButton simply leaves that field null.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.motorola.motcameradesktop.R;

public final class SettingsPhoneBubbleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton bubbleButton;

  /**
   * Null whenever the layout has no view with this id, so callers must check it before use.
   */
  @Nullable
  public final ConstraintLayout viewRectButton;

  private SettingsPhoneBubbleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton bubbleButton, @Nullable ConstraintLayout viewRectButton) {
    this.rootView = rootView;
    this.bubbleButton = bubbleButton;
    this.viewRectButton = viewRectButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPhoneBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPhoneBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_phone_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPhoneBubbleBinding bind(@NonNull View rootView) {
    // viewRectButton is optional and may be absent from the layout.
    int id;
    // Only bubbleButton can break out of this block, so the throw below can only ever name that
    // id.
    missingId: {
      id = R.id.bubbleButton;
      ImageButton bubbleButton = ViewBindings.findChildViewById(rootView, id);
      if (bubbleButton == null) {
        break missingId;
      }

      id = R.id.viewRectButton;
      // No null check follows, so a missing view passes straight to the constructor as null. A
      // view of another class still throws ClassCastException on this assignment.
      ConstraintLayout viewRectButton = ViewBindings.findChildViewById(rootView, id);

      // The cast requires the layout root to be a ConstraintLayout. Otherwise it throws
      // ClassCastException after both lookups.
      return new SettingsPhoneBubbleBinding((ConstraintLayout) rootView, bubbleButton,
          viewRectButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
