// Stand-in for the vendor camera HAL bridge: only what this app calls. An in-process router
// between clients: each client registers one handler, and a command sent to a client is handed to
// its handler. The registry is process-wide, so every instance (the app's and a test's) meets the
// same clients; the device side (camera HAL, camera service) is played by whoever registers them.
package com.motorola.hardware.camera.desktop.V2;

import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class CameraDesktopHelperV2 {
    public static final int CLIENT_SETTINGS_APP = 0;
    public static final int CLIENT_CAMERA_SERVICE = 1;
    public static final int CLIENT_CAMERA_HAL = 2;
    public static final int CLIENT_CAMERA_HAL_BLUR = 3;
    public static final int CLIENT_WEBCAM_HAL = 4;
    public static final int CLIENT_WEBCAM_APP = 5;

    private static final Map<Integer, CallbackHandler> HANDLERS = new HashMap<>();
    private static final Map<Integer, Surface> SURFACES = new HashMap<>();

    // The clients this instance registered, dropped by cleanupHelper.
    private final Map<Integer, CallbackHandler> registered = new HashMap<>();

    public boolean isV2Supported() {
        return true;
    }

    /** Registers handler as client's receiver, replacing any earlier one. */
    public boolean setupHelperForClient(int client, CallbackHandler handler) {
        synchronized (HANDLERS) {
            HANDLERS.put(client, handler);
            registered.put(client, handler);
        }
        return true;
    }

    /** Hands json to client's handler and returns its reply; null when no handler is registered. */
    public String setCommandsToClient(int client, String json) {
        CallbackHandler handler;
        synchronized (HANDLERS) {
            handler = HANDLERS.get(client);
        }
        return handler == null ? null : handler.onCommand(json);
    }

    public void setSurface(int client, Surface surface) {
        synchronized (SURFACES) {
            SURFACES.put(client, surface);
        }
    }

    public Surface getSurface(int client) {
        synchronized (SURFACES) {
            return SURFACES.get(client);
        }
    }

    /** Drops the handlers this instance registered; a client another instance registered since stays. */
    public void cleanupHelper() {
        synchronized (HANDLERS) {
            for (Map.Entry<Integer, CallbackHandler> e : registered.entrySet()) {
                HANDLERS.remove(e.getKey(), e.getValue());
            }
            registered.clear();
        }
    }
}
