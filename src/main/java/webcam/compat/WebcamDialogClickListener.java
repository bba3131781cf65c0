package webcam.compat;

import android.content.DialogInterface;

import com.motorola.motcameradesktop.webcam.WebcamActivity;

/**
 * One listener class serves two dialog buttons, chosen by index at construction.
 */
public final class WebcamDialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final WebcamActivity activity;

    public WebcamDialogClickListener(WebcamActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.index;
        WebcamActivity webcamActivity = this.activity;
        // Only 0 routes to the permission-dialog handler; every other index, negatives included,
        // requests camera permissions.
        switch (i2) {
            case 0:
                WebcamActivity.requestCameraPermissionsDeclined(webcamActivity, dialogInterface, i);
                break;
            default:
                WebcamActivity.requestCameraPermissionsAction(webcamActivity, dialogInterface, i);
                break;
        }
    }
}
