/*
 * Serves both buttons of the camera-permission dialog. The index chosen at construction decides
 * whether a click is treated as declining or as going ahead.
 */
package webcam.compat;

import android.content.DialogInterface;

import com.motorola.motcameradesktop.webcam.WebcamActivity;

public final class WebcamDialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final WebcamActivity activity;

    public WebcamDialogClickListener(WebcamActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Index 0 sends the click to the declined handler and any other index to the action
        // handler; both receive the dialog and the button value unchanged.
        switch (this.index) {
            case 0:
                WebcamActivity.requestCameraPermissionsDeclined(this.activity, dialogInterface, which);
                break;
            default:
                WebcamActivity.requestCameraPermissionsAction(this.activity, dialogInterface, which);
                break;
        }
    }
}
