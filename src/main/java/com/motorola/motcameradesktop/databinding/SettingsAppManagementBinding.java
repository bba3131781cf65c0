/*
 * Binds the app management screen's list, optional search box and title text to fields after
 * inflation. bind looks each view up by id in layout order, appList then searchView then
 * textAppMgmt; the two required ones lead to the missing-id error when absent, while a missing
 * search box just leaves its field null. inflate always goes through bind, so a binding never
 * holds a null required view.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.motorola.motcameradesktop.R;

/**
 * Binding for settings_app_management. searchView is optional: callers use it only if present.
 */
public final class SettingsAppManagementBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView appList;

  /**
   * Null when the layout has no view with this id.
   */
  @Nullable
  public final SearchView searchView;

  @NonNull
  public final TextView textAppMgmt;

  private SettingsAppManagementBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView appList, @Nullable SearchView searchView,
      @NonNull TextView textAppMgmt) {
    this.rootView = rootView;
    this.appList = appList;
    this.searchView = searchView;
    this.textAppMgmt = textAppMgmt;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes the parent only to get layout params, attaches by hand when asked, then binds.
   */
  @NonNull
  public static SettingsAppManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_app_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsAppManagementBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so the error after the block names the first required
    // view that was missing.
    int id;
    missingId: {
      id = R.id.appList;
      RecyclerView appList = ViewBindings.findChildViewById(rootView, id);
      if (appList == null) {
        break missingId;
      }

      // id still moves on past searchView, so a later failure names textAppMgmt and never the
      // optional search box.
      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textAppMgmt;
      TextView textAppMgmt = ViewBindings.findChildViewById(rootView, id);
      if (textAppMgmt == null) {
        break missingId;
      }

      return new SettingsAppManagementBinding((ConstraintLayout) rootView, appList, searchView,
          textAppMgmt);
    }
    // Reached only when a required view is missing; id names it.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with appList present and textAppMgmt missing, id was last set to textAppMgmt, so
    // the message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
