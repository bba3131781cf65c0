/*
 * Runs one of three tooltip steps on the stored module service when executed: kind 0 replaces the
 * settings panel with a tooltip, 1 shows the tooltip at the icon, and anything else dismisses it.
 */
package app.desktop.dispatch;

import com.motorola.motcameradesktop.ModuleService;

public final class ServiceTask implements Runnable {
    public final int kind;
    public final ModuleService service;

    public ServiceTask(ModuleService svc, int sel) {
        this.kind = sel;
        this.service = svc;
    }

    @Override
    public final void run() {
        int k = kind;
        ModuleService svc = service;
        switch (k) {
            case 0:
                ModuleService.replaceSettingsPanelWithTooltip(svc);
                break;
            case 1:
                ModuleService.showTooltipAtIcon(svc);
                break;
            // Kind 2 and any unmatched value run the dismissal.
            default:
                ModuleService.dismissTooltip(svc);
                break;
        }
    }
}
