/*
 * Wraps a WebcamActivity surface-configuration step in a Callable, choosing the step by the index
 * given at construction. RemoteException and JSONException from the activity are passed on to
 * whoever runs call.
 */
package webcam.compat;

import android.os.RemoteException;

import com.motorola.motcameradesktop.webcam.WebcamActivity;

import java.util.concurrent.Callable;

import org.json.JSONException;

public final class WebcamActivityCallable implements Callable {
    public final int index;
    public final WebcamActivity activity;

    public WebcamActivityCallable(WebcamActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object call() throws RemoteException, JSONException {
        // Both fields are read once into locals, so the choice and the target stay fixed for this
        // call.
        int index = this.index;
        WebcamActivity activity = this.activity;
        // Index 0 picks the wireless surface; any other value picks the camera HAL surface.
        switch (index) {
            case 0:
                return activity.configureSurfacesWirelessSurface();
            default:
                return activity.configureSurfacesCameraHalSurface();
        }
    }
}
