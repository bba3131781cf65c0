// Stand-in for the vendor camera HAL bridge: only what this app calls.
package com.motorola.hardware.camera.desktop.V2;

/** A client's receiver of the commands other clients send it; returns the reply. */
public interface CallbackHandler {
    String onCommand(String cmd);
}
