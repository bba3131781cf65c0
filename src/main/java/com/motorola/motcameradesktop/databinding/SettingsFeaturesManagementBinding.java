/*
 * Wraps the settings_features_management layout so callers get typed, final references to 46 of
 * its child views instead of looking each one up by ID. inflate builds the view tree from that
 * layout and hands the root to bind. bind can also be called on a tree inflated elsewhere: it
 * looks up every child in declaration order and throws on the first one that is absent. The
 * resulting object holds no state beyond these references, and getRoot returns the top-level
 * ConstraintLayout. Seven feature rows share one shape: a container, image, title, description and
 * switch.
 */
package com.motorola.motcameradesktop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.motorola.motcameradesktop.R;

/**
 * Instances exist only through bind or inflate, because the constructor is private, so every field
 * holds a view that bind has already checked is not null.
 */
public final class SettingsFeaturesManagementBinding {
    /**
     * Kept private and exposed through getRoot; it is the same View passed to bind, cast to
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * Each public field is final and set once in the constructor, so a binding always points at
     * the tree it was made from; inflating again produces a new binding rather than refreshing
     * this one.
     */
    public final TextView allowedApps;

    /**
     * The RecyclerView is only located here; no adapter or layout manager is attached in this
     * class, so the caller must set those before it shows items.
     */
    public final RecyclerView appList;

    /**
     * The bckgrnd, blur, camSelect, freezeFrame, livePreview, looper and sbjTrack groups each
     * follow the same five-view shape: container, description, image, switch and title. A change
     * to one row's shape in the layout must be mirrored here in the field, the constructor and
     * bind.
     */
    public final ConstraintLayout bckgrndContainer;

    public final TextView bckgrndDescription;

    public final ImageView bckgrndImage;

    /**
     * The MaterialSwitch fields are plain references: no listener or checked state is set in this
     * class, so toggling behaviour lives with whoever holds the binding.
     */
    public final MaterialSwitch bckgrndSwitch;

    public final TextView bckgrndTitle;

    public final ConstraintLayout blurContainer;

    public final TextView blurDescription;

    public final ImageView blurImage;

    public final MaterialSwitch blurSwitch;

    public final TextView blurTitle;

    public final ConstraintLayout camSelectContainer;

    public final TextView camSelectDescription;

    public final ImageView camSelectImage;

    public final MaterialSwitch camSelectSwitch;

    public final TextView camSelectTitle;

    public final TextView controlAndEffectsText;

    /**
     * externalDisplayContainer and externalDisplayText stand apart from the five-view row pattern;
     * there is no image or switch field for this section.
     */
    public final ConstraintLayout externalDisplayContainer;

    public final TextView externalDisplayText;

    public final ConstraintLayout freezeFrameContainer;

    public final TextView freezeFrameDescription;

    public final ImageView freezeFrameImage;

    public final MaterialSwitch freezeFrameSwitch;

    public final TextView freezeFrameTitle;

    public final ConstraintLayout livePreviewContainer;

    public final TextView livePreviewDescription;

    public final ImageView livePreviewImage;

    public final MaterialSwitch livePreviewSwitch;

    public final TextView livePreviewTitle;

    public final ConstraintLayout looperContainer;

    public final TextView looperDescription;

    public final ImageView looperImage;

    public final MaterialSwitch looperSwitch;

    public final TextView looperTitle;

    /**
     * manageApps is typed as a ConstraintLayout, not a button, and no click handling is attached
     * here, so the caller must add it.
     */
    public final ConstraintLayout manageApps;

    public final ImageView manageAppsChevron;

    public final ConstraintLayout sbjTrackContainer;

    public final TextView sbjTrackDescription;

    public final ImageView sbjTrackImage;

    public final MaterialSwitch sbjTrackSwitch;

    public final TextView sbjTrackTitle;

    public final ScrollView settingsFeaturesMgmtScrollview;

    public final TextView textAppMgmt;

    public final ConstraintLayout titleContainer;

    public final TextView titleText;

    /**
     * Parameter order must match the argument order in bind's single call. Many parameters share a
     * type, so swapping two of the same type would still compile but would assign the wrong view
     * to a field.
     */
    private SettingsFeaturesManagementBinding(ConstraintLayout rootView, TextView allowedApps,
                                              RecyclerView appList, ConstraintLayout bckgrndContainer, TextView bckgrndDescription,
                                              ImageView bckgrndImage, MaterialSwitch bckgrndSwitch, TextView bckgrndTitle,
                                              ConstraintLayout blurContainer, TextView blurDescription, ImageView blurImage,
                                              MaterialSwitch blurSwitch, TextView blurTitle, ConstraintLayout camSelectContainer,
                                              TextView camSelectDescription, ImageView camSelectImage, MaterialSwitch camSelectSwitch,
                                              TextView camSelectTitle, TextView controlAndEffectsText,
                                              ConstraintLayout externalDisplayContainer, TextView externalDisplayText,
                                              ConstraintLayout freezeFrameContainer, TextView freezeFrameDescription,
                                              ImageView freezeFrameImage, MaterialSwitch freezeFrameSwitch, TextView freezeFrameTitle,
                                              ConstraintLayout livePreviewContainer, TextView livePreviewDescription,
                                              ImageView livePreviewImage, MaterialSwitch livePreviewSwitch, TextView livePreviewTitle,
                                              ConstraintLayout looperContainer, TextView looperDescription, ImageView looperImage,
                                              MaterialSwitch looperSwitch, TextView looperTitle, ConstraintLayout manageApps,
                                              ImageView manageAppsChevron, ConstraintLayout sbjTrackContainer,
                                              TextView sbjTrackDescription, ImageView sbjTrackImage, MaterialSwitch sbjTrackSwitch,
                                              TextView sbjTrackTitle, ScrollView settingsFeaturesMgmtScrollview, TextView textAppMgmt,
                                              ConstraintLayout titleContainer, TextView titleText) {
        // Stores each argument as given; nothing is checked here because bind has already rejected
        // nulls before calling.
        this.rootView = rootView;
        this.allowedApps = allowedApps;
        this.appList = appList;
        this.bckgrndContainer = bckgrndContainer;
        this.bckgrndDescription = bckgrndDescription;
        this.bckgrndImage = bckgrndImage;
        this.bckgrndSwitch = bckgrndSwitch;
        this.bckgrndTitle = bckgrndTitle;
        this.blurContainer = blurContainer;
        this.blurDescription = blurDescription;
        this.blurImage = blurImage;
        this.blurSwitch = blurSwitch;
        this.blurTitle = blurTitle;
        this.camSelectContainer = camSelectContainer;
        this.camSelectDescription = camSelectDescription;
        this.camSelectImage = camSelectImage;
        this.camSelectSwitch = camSelectSwitch;
        this.camSelectTitle = camSelectTitle;
        this.controlAndEffectsText = controlAndEffectsText;
        this.externalDisplayContainer = externalDisplayContainer;
        this.externalDisplayText = externalDisplayText;
        this.freezeFrameContainer = freezeFrameContainer;
        this.freezeFrameDescription = freezeFrameDescription;
        this.freezeFrameImage = freezeFrameImage;
        this.freezeFrameSwitch = freezeFrameSwitch;
        this.freezeFrameTitle = freezeFrameTitle;
        this.livePreviewContainer = livePreviewContainer;
        this.livePreviewDescription = livePreviewDescription;
        this.livePreviewImage = livePreviewImage;
        this.livePreviewSwitch = livePreviewSwitch;
        this.livePreviewTitle = livePreviewTitle;
        this.looperContainer = looperContainer;
        this.looperDescription = looperDescription;
        this.looperImage = looperImage;
        this.looperSwitch = looperSwitch;
        this.looperTitle = looperTitle;
        this.manageApps = manageApps;
        this.manageAppsChevron = manageAppsChevron;
        this.sbjTrackContainer = sbjTrackContainer;
        this.sbjTrackDescription = sbjTrackDescription;
        this.sbjTrackImage = sbjTrackImage;
        this.sbjTrackSwitch = sbjTrackSwitch;
        this.sbjTrackTitle = sbjTrackTitle;
        this.settingsFeaturesMgmtScrollview = settingsFeaturesMgmtScrollview;
        this.textAppMgmt = textAppMgmt;
        this.titleContainer = titleContainer;
        this.titleText = titleText;
    }

    /**
     * Returns the same ConstraintLayout on every call; this is the view to hand to setContentView
     * or to return from a fragment's view creation.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and binds it in one step. parent may be null only when attachToParent is
     * false, because a true flag calls addView on parent directly.
     */
    @NonNull
    public static SettingsFeaturesManagementBinding inflate
            (@NonNull LayoutInflater inflater,
                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while forcing attach off lets the inflater build layout params from
        // parent's type without adding the view yet. The inflater then returns the inflated root
        // itself rather than parent, and attaching is done explicitly below.
        View root = inflater.inflate(R.layout.settings_features_management, parent, false);
        if (attachToParent) {
            // Adds the root as the last child of parent, using the layout params the inflater
            // derived from it.
            parent.addView(root);
        }
        // A missing required view makes bind throw here, after the root may already have been
        // added to parent.
        return bind(root);
    }

    /**
     * Works on any view tree, not only one from inflate. The tree must contain all 46 IDs and its
     * root must be a ConstraintLayout; otherwise a NullPointerException or a ClassCastException
     * results.
     */
    @NonNull
    public static SettingsFeaturesManagementBinding bind
            (@NonNull View rootView) {
        // Holds the ID of the lookup currently being tried. It is declared outside the labelled
        // block so that the error path after the block can still read which lookup failed.
        int id;
        // Each break leaves this block early and skips the return, so control reaches the throw
        // only when some lookup returned null.
        missingId: {
            // Lookups run in field order and stop at the first null. For example, if the layout
            // lacked blurImage, the nine lookups before it would succeed and id would hold
            // R.id.blurImage. Later IDs would never be checked, so only one missing view is
            // reported per call even when several are absent.
            id = R.id.allowedApps;
            // findChildViewById returns the view typed as the declared local, so a view with this
            // ID but a different class would fail with a ClassCastException here rather than with
            // the missing-view message.
            TextView allowedApps = ViewBindings.findChildViewById(rootView, id);
            if (allowedApps == null) {
                break missingId;
            }

            // The declared type must match the layout element: appList is read as a RecyclerView,
            // so replacing it with another list widget in the layout would still compile but would
            // fail at this assignment.
            id = R.id.appList;
            RecyclerView appList = ViewBindings.findChildViewById(rootView, id);
            if (appList == null) {
                break missingId;
            }

            id = R.id.bckgrndContainer;
            ConstraintLayout bckgrndContainer = ViewBindings.findChildViewById(rootView, id);
            if (bckgrndContainer == null) {
                break missingId;
            }

            id = R.id.bckgrndDescription;
            TextView bckgrndDescription = ViewBindings.findChildViewById(rootView, id);
            if (bckgrndDescription == null) {
                break missingId;
            }

            id = R.id.bckgrndImage;
            ImageView bckgrndImage = ViewBindings.findChildViewById(rootView, id);
            if (bckgrndImage == null) {
                break missingId;
            }

            id = R.id.bckgrndSwitch;
            MaterialSwitch bckgrndSwitch = ViewBindings.findChildViewById(rootView, id);
            if (bckgrndSwitch == null) {
                break missingId;
            }

            id = R.id.bckgrndTitle;
            TextView bckgrndTitle = ViewBindings.findChildViewById(rootView, id);
            if (bckgrndTitle == null) {
                break missingId;
            }

            id = R.id.blurContainer;
            ConstraintLayout blurContainer = ViewBindings.findChildViewById(rootView, id);
            if (blurContainer == null) {
                break missingId;
            }

            id = R.id.blurDescription;
            TextView blurDescription = ViewBindings.findChildViewById(rootView, id);
            if (blurDescription == null) {
                break missingId;
            }

            id = R.id.blurImage;
            ImageView blurImage = ViewBindings.findChildViewById(rootView, id);
            if (blurImage == null) {
                break missingId;
            }

            id = R.id.blurSwitch;
            MaterialSwitch blurSwitch = ViewBindings.findChildViewById(rootView, id);
            if (blurSwitch == null) {
                break missingId;
            }

            id = R.id.blurTitle;
            TextView blurTitle = ViewBindings.findChildViewById(rootView, id);
            if (blurTitle == null) {
                break missingId;
            }

            id = R.id.camSelectContainer;
            ConstraintLayout camSelectContainer = ViewBindings.findChildViewById(rootView, id);
            if (camSelectContainer == null) {
                break missingId;
            }

            id = R.id.camSelectDescription;
            TextView camSelectDescription = ViewBindings.findChildViewById(rootView, id);
            if (camSelectDescription == null) {
                break missingId;
            }

            id = R.id.camSelectImage;
            ImageView camSelectImage = ViewBindings.findChildViewById(rootView, id);
            if (camSelectImage == null) {
                break missingId;
            }

            id = R.id.camSelectSwitch;
            MaterialSwitch camSelectSwitch = ViewBindings.findChildViewById(rootView, id);
            if (camSelectSwitch == null) {
                break missingId;
            }

            id = R.id.camSelectTitle;
            TextView camSelectTitle = ViewBindings.findChildViewById(rootView, id);
            if (camSelectTitle == null) {
                break missingId;
            }

            id = R.id.controlAndEffectsText;
            TextView controlAndEffectsText = ViewBindings.findChildViewById(rootView, id);
            if (controlAndEffectsText == null) {
                break missingId;
            }

            // This view is required like every other view here; a layout variant without this
            // section would make bind throw, because this class has no optional lookups.
            id = R.id.externalDisplayContainer;
            ConstraintLayout externalDisplayContainer = ViewBindings.findChildViewById(rootView, id);
            if (externalDisplayContainer == null) {
                break missingId;
            }

            id = R.id.externalDisplayText;
            TextView externalDisplayText = ViewBindings.findChildViewById(rootView, id);
            if (externalDisplayText == null) {
                break missingId;
            }

            id = R.id.freezeFrameContainer;
            ConstraintLayout freezeFrameContainer = ViewBindings.findChildViewById(rootView, id);
            if (freezeFrameContainer == null) {
                break missingId;
            }

            id = R.id.freezeFrameDescription;
            TextView freezeFrameDescription = ViewBindings.findChildViewById(rootView, id);
            if (freezeFrameDescription == null) {
                break missingId;
            }

            id = R.id.freezeFrameImage;
            ImageView freezeFrameImage = ViewBindings.findChildViewById(rootView, id);
            if (freezeFrameImage == null) {
                break missingId;
            }

            id = R.id.freezeFrameSwitch;
            MaterialSwitch freezeFrameSwitch = ViewBindings.findChildViewById(rootView, id);
            if (freezeFrameSwitch == null) {
                break missingId;
            }

            id = R.id.freezeFrameTitle;
            TextView freezeFrameTitle = ViewBindings.findChildViewById(rootView, id);
            if (freezeFrameTitle == null) {
                break missingId;
            }

            id = R.id.livePreviewContainer;
            ConstraintLayout livePreviewContainer = ViewBindings.findChildViewById(rootView, id);
            if (livePreviewContainer == null) {
                break missingId;
            }

            id = R.id.livePreviewDescription;
            TextView livePreviewDescription = ViewBindings.findChildViewById(rootView, id);
            if (livePreviewDescription == null) {
                break missingId;
            }

            id = R.id.livePreviewImage;
            ImageView livePreviewImage = ViewBindings.findChildViewById(rootView, id);
            if (livePreviewImage == null) {
                break missingId;
            }

            id = R.id.livePreviewSwitch;
            MaterialSwitch livePreviewSwitch = ViewBindings.findChildViewById(rootView, id);
            if (livePreviewSwitch == null) {
                break missingId;
            }

            id = R.id.livePreviewTitle;
            TextView livePreviewTitle = ViewBindings.findChildViewById(rootView, id);
            if (livePreviewTitle == null) {
                break missingId;
            }

            id = R.id.looperContainer;
            ConstraintLayout looperContainer = ViewBindings.findChildViewById(rootView, id);
            if (looperContainer == null) {
                break missingId;
            }

            id = R.id.looperDescription;
            TextView looperDescription = ViewBindings.findChildViewById(rootView, id);
            if (looperDescription == null) {
                break missingId;
            }

            id = R.id.looperImage;
            ImageView looperImage = ViewBindings.findChildViewById(rootView, id);
            if (looperImage == null) {
                break missingId;
            }

            id = R.id.looperSwitch;
            MaterialSwitch looperSwitch = ViewBindings.findChildViewById(rootView, id);
            if (looperSwitch == null) {
                break missingId;
            }

            id = R.id.looperTitle;
            TextView looperTitle = ViewBindings.findChildViewById(rootView, id);
            if (looperTitle == null) {
                break missingId;
            }

            // manageApps and manageAppsChevron are found independently of each other, so the
            // chevron needs its own ID whether or not it is nested inside manageApps.
            id = R.id.manageApps;
            ConstraintLayout manageApps = ViewBindings.findChildViewById(rootView, id);
            if (manageApps == null) {
                break missingId;
            }

            id = R.id.manageAppsChevron;
            ImageView manageAppsChevron = ViewBindings.findChildViewById(rootView, id);
            if (manageAppsChevron == null) {
                break missingId;
            }

            id = R.id.sbjTrackContainer;
            ConstraintLayout sbjTrackContainer = ViewBindings.findChildViewById(rootView, id);
            if (sbjTrackContainer == null) {
                break missingId;
            }

            id = R.id.sbjTrackDescription;
            TextView sbjTrackDescription = ViewBindings.findChildViewById(rootView, id);
            if (sbjTrackDescription == null) {
                break missingId;
            }

            id = R.id.sbjTrackImage;
            ImageView sbjTrackImage = ViewBindings.findChildViewById(rootView, id);
            if (sbjTrackImage == null) {
                break missingId;
            }

            id = R.id.sbjTrackSwitch;
            MaterialSwitch sbjTrackSwitch = ViewBindings.findChildViewById(rootView, id);
            if (sbjTrackSwitch == null) {
                break missingId;
            }

            id = R.id.sbjTrackTitle;
            TextView sbjTrackTitle = ViewBindings.findChildViewById(rootView, id);
            if (sbjTrackTitle == null) {
                break missingId;
            }

            // The R.id name here is snake_case while the field is camelCase; renaming the ID in
            // the layout breaks this line alone.
            id = R.id.settings_features_mgmt_scrollview;
            ScrollView settingsFeaturesMgmtScrollview = ViewBindings.findChildViewById(rootView, id);
            if (settingsFeaturesMgmtScrollview == null) {
                break missingId;
            }

            id = R.id.textAppMgmt;
            TextView textAppMgmt = ViewBindings.findChildViewById(rootView, id);
            if (textAppMgmt == null) {
                break missingId;
            }

            id = R.id.titleContainer;
            ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The cast assumes the root itself is a ConstraintLayout. A layout whose top element
            // changed type would pass every lookup above and then fail here with a
            // ClassCastException.
            return new SettingsFeaturesManagementBinding((ConstraintLayout) rootView, allowedApps,
                    appList, bckgrndContainer, bckgrndDescription, bckgrndImage, bckgrndSwitch,
                    bckgrndTitle, blurContainer, blurDescription, blurImage, blurSwitch, blurTitle,
                    camSelectContainer, camSelectDescription, camSelectImage, camSelectSwitch,
                    camSelectTitle, controlAndEffectsText, externalDisplayContainer,
                    externalDisplayText, freezeFrameContainer, freezeFrameDescription,
                    freezeFrameImage, freezeFrameSwitch, freezeFrameTitle, livePreviewContainer,
                    livePreviewDescription, livePreviewImage, livePreviewSwitch, livePreviewTitle,
                    looperContainer, looperDescription, looperImage, looperSwitch, looperTitle,
                    manageApps, manageAppsChevron, sbjTrackContainer, sbjTrackDescription,
                    sbjTrackImage, sbjTrackSwitch, sbjTrackTitle, settingsFeaturesMgmtScrollview,
                    textAppMgmt, titleContainer, titleText);
        }
        // Turns the numeric ID into its resource name, in the form package:id/entry, so the
        // message names the view. For example, a missing blurImage yields "Missing required view
        // with ID: package:id/blurImage".
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException rather than returning null, so callers never receive a
        // partly filled binding, and the @NonNull return holds on every path that returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
