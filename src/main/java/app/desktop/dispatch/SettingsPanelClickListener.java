/*
 * Routes a settings-panel click to one of three static handlers, passing the panel and the clicked
 * view: kind 0 resets zoom, 1 handles audio zoom, and every other kind handles mute.
 */
package app.desktop.dispatch;

import android.view.View;

import com.motorola.motcameradesktop.SettingsPanel;

public final class SettingsPanelClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsPanel panel;

    public SettingsPanelClickListener(SettingsPanel sp, int sel) {
        this.kind = sel;
        this.panel = sp;
    }

    @Override
    public final void onClick(View view) {
        int k = kind;
        SettingsPanel sp = panel;
        switch (k) {
            case 0:
                SettingsPanel.onZoomResetClicked(sp, view);
                break;
            case 1:
                SettingsPanel.onAudioZoomClicked(sp, view);
                break;
            // Kind 2 and any other unmatched value toggle mute through this handler.
            default:
                SettingsPanel.onMuteClicked(sp, view);
                break;
        }
    }
}
