/*
 * Routes a click to one of two static handlers on the stored app-info holder, passing the holder
 * and the clicked view. Kind 0 goes to the primary handler and every other value goes to the
 * secondary one.
 */
package app.brilano.ui;

import android.view.View;

import com.motorola.motcameradesktop.vceffectsettings.SettingsAppInfoHolder;

public final class AppInfoClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsAppInfoHolder holder;

    public AppInfoClickListener(SettingsAppInfoHolder h, int sel) {
        this.kind = sel;
        this.holder = h;
    }

    @Override
    public final void onClick(View v) {
        int k = kind;
        SettingsAppInfoHolder h = holder;
        // The kind is fixed at construction, so any value other than 0, negatives included, always
        // reaches the secondary handler.
        switch (k) {
            case 0:
                SettingsAppInfoHolder.onPrimaryClicked(h, v);
                break;
            default:
                SettingsAppInfoHolder.onSecondaryClicked(h, v);
                break;
        }
    }
}
