/*
 * Refreshes part of the stored settings panel when run: kind 0 refreshes the mute icon and every
 * other kind refreshes the camera view.
 */
package app.desktop.dispatch;

import com.motorola.motcameradesktop.SettingsPanel;

public final class SettingsPanelRunnable implements Runnable {
    public final int kind;
    public final SettingsPanel panel;

    public SettingsPanelRunnable(SettingsPanel sp, int sel) {
        this.kind = sel;
        this.panel = sp;
    }

    @Override
    public final void run() {
        int k = kind;
        SettingsPanel sp = panel;
        switch (k) {
            case 0:
                SettingsPanel.refreshMuteIcon(sp);
                break;
            // Any kind but 0 refreshes the camera view.
            default:
                SettingsPanel.refreshCameraView(sp);
                break;
        }
    }
}
