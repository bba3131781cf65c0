/*
 * Routes a phone-panel click to one of two static handlers, passing the stored panel and the
 * clicked view: kind 0 handles the click and every other kind handles a background click.
 */
package app.desktop.dispatch;

import android.view.View;

import com.motorola.motcameradesktop.SettingsPhonePanel;

public final class SettingsPhoneClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsPhonePanel panel;

    public SettingsPhoneClickListener(SettingsPhonePanel sp, int sel) {
        this.kind = sel;
        this.panel = sp;
    }

    @Override
    public final void onClick(View view) {
        int k = kind;
        SettingsPhonePanel sp = panel;
        switch (k) {
            case 0:
                SettingsPhonePanel.handleClick(sp, view);
                break;
            // Any kind other than 0 reaches the background handler.
            default:
                SettingsPhonePanel.handleBackgroundClick(sp, view);
                break;
        }
    }
}
