/*
 * Holds no object reference: the selector alone picks one of four parameterless static calls,
 * three on module control and one on person detection.
 */
package app.desktop.dispatch;

import com.motorola.motcameradesktop.ModuleControl;
import com.motorola.motcameradesktop.PersonDetection;

// Runs one of several module tasks chosen by the selector.
public final class ModuleTask implements Runnable {
    public final int selector;

    public ModuleTask(int sel) {
        this.selector = sel;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                ModuleControl.initExecutorThread();
                break;
            case 1:
                ModuleControl.handleCameraClose();
                break;
            case 2:
                ModuleControl.disconnectIfAllClosed();
                break;
            // Selector 3 and every unmatched value, negatives included, reach this call.
            default:
                PersonDetection.nameDetectionThread();
                break;
        }
    }
}
