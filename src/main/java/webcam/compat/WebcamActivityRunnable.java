package webcam.compat;

import com.motorola.motcameradesktop.webcam.WebcamActivity;
import com.motorola.motcameradesktop.webcam.WebcamActivity$wirelessWebcamCommandListener$1;

/**
 * One Runnable class covers many WebcamActivity actions; the index passed at construction picks
 * which one runs.
 */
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
        // Renumbering a case changes the action at every site that built a runnable with that
        // number.
        switch (index) {
            case 0:
                WebcamActivity.refreshUiStates(activity);
                break;
            case 1:
                WebcamActivity.runStartCameraStreaming(activity);
                break;
            case 2:
                WebcamActivity.finishIfNotStreaming(activity);
                break;
            case 3:
                WebcamActivity.runSyncWirelessWebcamStatus(activity);
                break;
            case 4:
                WebcamActivity.runCommandAction(activity);
                break;
            case 5:
                WebcamActivity.runOnCommand(activity);
                break;
            case 6:
                WebcamActivity.bindWirelessWebcamService(activity);
                break;
            case 7:
                WebcamActivity.onResumeHideSystemBars(activity);
                break;
            case 8:
                WebcamActivity.onResumeConnectService(activity);
                break;
            case 9:
                WebcamActivity.handleCloseClick(activity);
                break;
            case 10:
                WebcamActivity$wirelessWebcamCommandListener$1.toggleSensorOnCommand(activity);
                break;
            // Every value outside 0 to 10, negatives included, falls through to finishOnClose.
            default:
                WebcamActivity$wirelessWebcamCommandListener$1.finishOnClose(activity);
                break;
        }
    }
}
