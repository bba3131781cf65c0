/*
 * Binds a context and a settings panel for later work on a Runnable. new SettingsPanelTask(ctx,
 * sp) sets kind 0 and applies the tracking state, while new SettingsPanelTask(sp, ctx) sets kind 1
 * and applies the sensor controls.
 */
package app.desktop.dispatch;

import android.content.Context;

import com.motorola.motcameradesktop.SettingsPanel;

// The constructor's argument order selects the task.
public final class SettingsPanelTask implements Runnable {
    public final int kind;
    public final Context context;
    public final SettingsPanel panel;

    public SettingsPanelTask(Context ctx, SettingsPanel sp) {
        this.kind = 0;
        this.context = ctx;
        this.panel = sp;
    }

    public SettingsPanelTask(SettingsPanel sp, Context ctx) {
        this.kind = 1;
        this.panel = sp;
        this.context = ctx;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Both branches pass the context first and the panel second; they differ only in
                // which static method runs.
                SettingsPanel.applyTrackingState(this.context, this.panel);
                break;
            default:
                SettingsPanel cap = this.panel;
                SettingsPanel.applySensorControls(this.context, cap);
                break;
        }
    }
}
