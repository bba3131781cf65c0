package com.motorola.motcameradesktop;

// The app's listener that the desktop host's wireless webcam service calls.
interface IWirelessWebcamCommand {
    // A JSON command {"cmd":N,"data":...}; returns the JSON reply.
    String onCommand(String command);
    // The peer cancelled the connection.
    void onCancelConnect();
}
