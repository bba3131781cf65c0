/*
 * Routes a click on the newer phone panel to one of two static handlers, passing the stored panel
 * and the clicked view: kind 0 handles the click itself and every other kind handles a background
 * click.
 */
package app.desktop.dispatch;

import android.view.View;

import com.motorola.motcameradesktop.SettingsPhonePanelV34;

public final class PhonePanelV34ClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsPhonePanelV34 panel;

    public PhonePanelV34ClickListener(SettingsPhonePanelV34 sp, int sel) {
        this.kind = sel;
        this.panel = sp;
    }

    @Override
    public final void onClick(View view) {
        int k = kind;
        SettingsPhonePanelV34 sp = panel;
        switch (k) {
            case 0:
                SettingsPhonePanelV34.handleClick(sp, view);
                break;
            // Any kind other than 0 reaches the background handler.
            default:
                SettingsPhonePanelV34.handleBackgroundClick(sp, view);
                break;
        }
    }
}
