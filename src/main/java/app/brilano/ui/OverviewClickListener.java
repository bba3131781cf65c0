/*
 * Forwards a click on the settings overview to the stored fragment: kind 0 toggles its switches
 * and every other kind navigates to the management screen.
 */
package app.brilano.ui;

import android.view.View;

import com.motorola.motcameradesktop.vceffectsettings.SettingsOverviewFragment;

// --- Settings Overview Fragment ---
public final class OverviewClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsOverviewFragment fragment;

    public OverviewClickListener(SettingsOverviewFragment frag, int sel) {
        this.kind = sel;
        this.fragment = frag;
    }

    @Override
    public final void onClick(View v) {
        int k = kind;
        SettingsOverviewFragment f = fragment;
        switch (k) {
            case 0:
                SettingsOverviewFragment.toggleSwitches(f, v);
                break;
            // Any kind but 0 lands here, so a wrong kind navigates instead of raising an error.
            default:
                SettingsOverviewFragment.navigateToManagement(f, v);
                break;
        }
    }
}
