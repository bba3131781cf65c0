/*
 * Dispatches a click on the features-management screen to one of eight static calls on the stored
 * fragment, chosen by the kind fixed at construction. Kinds 0 through 6 each toggle one feature
 * switch, and each call receives the fragment and the clicked view. Any other kind opens app
 * management.
 */
package app.brilano.ui;

import android.view.View;

import com.motorola.motcameradesktop.vceffectsettings.SettingsFeaturesMgmtFragment;

// --- Settings Features Management Fragment ---
public final class FeaturesMgmtClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsFeaturesMgmtFragment fragment;

    public FeaturesMgmtClickListener(SettingsFeaturesMgmtFragment frag, int sel) {
        this.kind = sel;
        this.fragment = frag;
    }

    @Override
    public final void onClick(View v) {
        int k = kind;
        SettingsFeaturesMgmtFragment f = fragment;
        switch (k) {
            case 0:
                SettingsFeaturesMgmtFragment.toggleBlurSwitch(f, v);
                break;
            case 1:
                SettingsFeaturesMgmtFragment.toggleSbjTrackSwitch(f, v);
                break;
            case 2:
                SettingsFeaturesMgmtFragment.toggleBckgrndSwitch(f, v);
                break;
            case 3:
                SettingsFeaturesMgmtFragment.toggleCamSelectSwitch(f, v);
                break;
            case 4:
                SettingsFeaturesMgmtFragment.toggleLooperSwitch(f, v);
                break;
            case 5:
                SettingsFeaturesMgmtFragment.toggleFreezeFrameSwitch(f, v);
                break;
            case 6:
                SettingsFeaturesMgmtFragment.toggleLivePreviewSwitch(f, v);
                break;
            // Reached by kind 7 and by any value outside 0–6, such as -1 or 42, so an unexpected
            // kind opens app management instead of failing.
            default:
                SettingsFeaturesMgmtFragment.openAppManagement(f, v);
                break;
        }
    }
}
