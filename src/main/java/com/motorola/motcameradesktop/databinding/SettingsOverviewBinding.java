/*
 * Wraps the settings_overview layout with typed references to 13 of its child views, built by
 * inflate or directly by bind. bind treats seven of these views as required and throws on the
 * first one missing. The other six are looked up without a check and may be null in the resulting
 * object. Callers must therefore null-check imageBackgroundForLP, imageBackgroundForVC,
 * settingsOverviewInfoScrollView, switchPhoneMode, switchPhoneModeV5 and titleContainer before
 * use.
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
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.motorola.motcameradesktop.R;

public final class SettingsOverviewBinding {
    private final ConstraintLayout rootView;

    public final MaterialButton buttonAppManagement;

    public final MaterialButton buttonTutorial;

    public final Flow flowButtons;

    /**
     * imageBackgroundForLP and imageBackgroundForVC are both optional. A LottieAnimationView found
     * here is not started or given an animation by this class.
     */
    public final LottieAnimationView imageBackgroundForLP;

    public final ImageView imageBackgroundForVC;

    public final TextView infoText;

    public final ScrollView settingsOverviewInfoScrollView;

    /**
     * switchPhoneMode and switchPhoneModeV5 use different switch classes and both may be null.
     * bind requires neither, so a layout can supply one, both or neither without an error.
     */
    public final SwitchMaterial switchPhoneMode;

    public final MaterialSwitch switchPhoneModeV5;

    public final TextView textViewPhoneMode;

    public final ConstraintLayout titleContainer;

    public final TextView titleText;

    public final ConstraintLayout viewEnableToggle;

    /**
     * Nullable arguments are stored as given; the constructor does not distinguish required views
     * from optional ones.
     */
    private SettingsOverviewBinding(ConstraintLayout rootView, MaterialButton buttonAppManagement,
                                    MaterialButton buttonTutorial, Flow flowButtons,
                                    LottieAnimationView imageBackgroundForLP,
                                    ImageView imageBackgroundForVC, TextView infoText,
                                    ScrollView settingsOverviewInfoScrollView,
                                    SwitchMaterial switchPhoneMode, MaterialSwitch switchPhoneModeV5,
                                    TextView textViewPhoneMode, ConstraintLayout titleContainer,
                                    TextView titleText, ConstraintLayout viewEnableToggle) {
        this.rootView = rootView;
        this.buttonAppManagement = buttonAppManagement;
        this.buttonTutorial = buttonTutorial;
        this.flowButtons = flowButtons;
        this.imageBackgroundForLP = imageBackgroundForLP;
        this.imageBackgroundForVC = imageBackgroundForVC;
        this.infoText = infoText;
        this.settingsOverviewInfoScrollView = settingsOverviewInfoScrollView;
        this.switchPhoneMode = switchPhoneMode;
        this.switchPhoneModeV5 = switchPhoneModeV5;
        this.textViewPhoneMode = textViewPhoneMode;
        this.titleContainer = titleContainer;
        this.titleText = titleText;
        this.viewEnableToggle = viewEnableToggle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsOverviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Same inflate-then-attach pattern: attach is forced off so the inflater returns the
        // inflated root, and parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.settings_overview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The required lookups set id before searching, while the optional ones pass the R.id constant
     * directly and leave id unchanged, so id always names the last required view tried.
     */
    @NonNull
    public static SettingsOverviewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.buttonAppManagement;
            MaterialButton buttonAppManagement = ViewBindings.findChildViewById(rootView, id);
            if (buttonAppManagement == null) {
                break missingId;
            }

            id = R.id.buttonTutorial;
            MaterialButton buttonTutorial = ViewBindings.findChildViewById(rootView, id);
            if (buttonTutorial == null) {
                break missingId;
            }

            id = R.id.flowButtons;
            // Flow is a ConstraintLayout helper, yet bind requires it just as it requires the two
            // buttons before it.
            Flow flowButtons = ViewBindings.findChildViewById(rootView, id);
            if (flowButtons == null) {
                break missingId;
            }

            // Optional: present only in some layout variants
            LottieAnimationView imageBackgroundForLP =
                    ViewBindings.findChildViewById(rootView, R.id.imageBackgroundForLP);

            // No null check follows, so a missing image leaves the field null instead of stopping
            // bind.
            ImageView imageBackgroundForVC = ViewBindings.findChildViewById(rootView, R.id.imageBackgroundForVC);

            id = R.id.infoText;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            ScrollView settingsOverviewInfoScrollView =
                    ViewBindings.findChildViewById(rootView, R.id.settingsOverviewInfoScrollView);

            SwitchMaterial switchPhoneMode = ViewBindings.findChildViewById(rootView, R.id.switchPhoneMode);

            MaterialSwitch switchPhoneModeV5 = ViewBindings.findChildViewById(rootView, R.id.switchPhoneModeV5);

            id = R.id.textViewPhoneMode;
            TextView textViewPhoneMode = ViewBindings.findChildViewById(rootView, id);
            if (textViewPhoneMode == null) {
                break missingId;
            }

            ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, R.id.titleContainer);

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // This is the last required lookup. If only viewEnableToggle is absent, the six
            // required views before it are found and the message names viewEnableToggle.
            id = R.id.viewEnableToggle;
            ConstraintLayout viewEnableToggle = ViewBindings.findChildViewById(rootView, id);
            if (viewEnableToggle == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast, whichever optional views are
            // present.
            return new SettingsOverviewBinding((ConstraintLayout) rootView, buttonAppManagement,
                    buttonTutorial, flowButtons, imageBackgroundForLP, imageBackgroundForVC,
                    infoText, settingsOverviewInfoScrollView, switchPhoneMode, switchPhoneModeV5,
                    textViewPhoneMode, titleContainer, titleText, viewEnableToggle);
        }
        // Reached only through a break, so id holds the ID of a required view here and never one
        // of the optional ones.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
