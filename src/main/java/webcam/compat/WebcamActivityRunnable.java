/*
 * Packs a WebcamActivity and an action index into one Runnable class. Work can then be posted or
 * scheduled, and the index decides which activity or command-handler step runs. Indexes 0 through
 * 10 each pick one step, and any other value ends in WebcamCommandHandler.finishOnClose.
 */
package webcam.compat;

import com.motorola.motcameradesktop.webcam.WebcamActivity;
import com.motorola.motcameradesktop.RotationStatus;
import com.motorola.motcameradesktop.webcam.WebcamCommandHandler;

public final class WebcamActivityRunnable implements Runnable {
    public final int index;
    public final WebcamActivity activity;

    public WebcamActivityRunnable(WebcamActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int index = this.index;
        WebcamActivity activity = this.activity;
        switch (index) {
            case 0:
                // The activity is both the receiver and the argument.
                activity.updateToolGroupStates(activity);
                break;
            case 1:
                WebcamActivity.onCommandStartStreaming(activity);
                break;
            case 2:
                WebcamActivity.onCommandFinishIfIdle(activity);
                break;
            case 3:
                activity.syncWirelessWebcamStatus();
                break;
            case 4:
                WebcamActivity.onCommandReleaseAndDelay(activity);
                break;
            case 5:
                // The device rotation is read when run is called, not when the runnable is
                // created, so a delayed post sees the rotation at that later moment.
                activity.onRotationUpdate(RotationStatus.INSTANCE.getDeviceRotation());
                break;
            case 6:
                WebcamActivity.onCreateBindService(activity);
                break;
            case 7:
                WebcamActivity.onResumeHideSystemBars(activity);
                break;
            case 8:
                WebcamActivity.onResumeConnectService(activity);
                break;
            case 9:
                activity.handleClose();
                break;
            case 10:
                WebcamCommandHandler.toggleSensorOnCommand(activity);
                break;
            // Reached for index 11 and for any value outside 0 through 10, negative values
            // included.
            default:
                WebcamCommandHandler.finishOnClose(activity);
                break;
        }
    }
}
