/*
 * Forwards a compound button's checked change to one of six handlers chosen by kind: a Material
 * Chip, two phone settings panels, two effect-settings fragments, or the webcam desktop panel.
 * Each handler receives the target, the button that changed and the new checked state, in that
 * order. Kinds 0 to 4 are explicit, and kind 5 and any other value reach WebcamDesktopPanel.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.motorola.motcameradesktop.SettingsPhonePanel;
import com.motorola.motcameradesktop.SettingsPhonePanelV34;
import com.motorola.motcameradesktop.vceffectsettings.SettingsFeaturesMgmtFragment;
import com.motorola.motcameradesktop.vceffectsettings.SettingsOverviewFragment;
import com.motorola.motcameradesktop.webcam.WebcamDesktopPanel;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    /**
     * The target must be the type the kind expects. The cast happens only when the button changes,
     * and a mismatch then fails with ClassCastException.
     */
    public CheckedChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                Chip.a((Chip) this.target, compoundButton, isChecked);
                return;
            case 1:
                SettingsPhonePanel.onFaceTrackCheckedChanged((SettingsPhonePanel) this.target, compoundButton, isChecked);
                return;
            case 2:
                SettingsPhonePanelV34.handleTrackingToggle((SettingsPhonePanelV34) this.target, compoundButton, isChecked);
                return;
            case 3:
                SettingsFeaturesMgmtFragment.onFeatureCheckChanged((SettingsFeaturesMgmtFragment) this.target, compoundButton, isChecked);
                return;
            case 4:
                SettingsOverviewFragment.onPhoneModeChanged((SettingsOverviewFragment) this.target, compoundButton, isChecked);
                return;
            default:
                WebcamDesktopPanel.onFaceTrackCheckedChange((WebcamDesktopPanel) this.target, compoundButton, isChecked);
                return;
        }
    }
}
