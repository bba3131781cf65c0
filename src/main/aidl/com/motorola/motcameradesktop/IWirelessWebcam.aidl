package com.motorola.motcameradesktop;

import android.view.Surface;
import com.motorola.motcameradesktop.IWirelessWebcamCommand;

// The desktop host's wireless webcam service, bound by WirelessWebcam.
interface IWirelessWebcam {
    void registerCommand(IWirelessWebcamCommand command);
    void unregisterCommand(IWirelessWebcamCommand command);
    // The surface the app draws the camera frames into.
    Surface getSurface();
    void sendCommand(String command);
    void onCameraClosed();
}
