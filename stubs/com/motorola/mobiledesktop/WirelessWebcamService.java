// Stand-in for the desktop host's wireless webcam service (package com.motorola.mobiledesktop,
// action com.motorola.mobiledesktop.WIRELESS_WEBCAM), another program: only what this app calls,
// and the relay to the peer on the other side of the wireless link, played by whoever holds it.
package com.motorola.mobiledesktop;

import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.motorola.motcameradesktop.IWirelessWebcam;
import com.motorola.motcameradesktop.IWirelessWebcamCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WirelessWebcamService extends IWirelessWebcam.Stub {
    private static final String TAG = "WirelessWebcamHost";

    /** The app's command listeners. */
    public final List<IWirelessWebcamCommand> listeners = new CopyOnWriteArrayList<>();
    /** The messages the app sent to the peer, oldest first. */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    /** Reads the frames the app's camera writes; made when the app first asks for the surface. */
    public ImageReader frames;
    public boolean cameraClosed;

    @Override
    public void registerCommand(IWirelessWebcamCommand command) {
        listeners.add(command);
    }

    @Override
    public void unregisterCommand(IWirelessWebcamCommand command) {
        listeners.remove(command);
    }

    @Override
    public synchronized Surface getSurface() {
        if (frames == null) {
            frames = ImageReader.newInstance(1280, 720, ImageFormat.YUV_420_888, 2);
        }
        return frames.getSurface();
    }

    @Override
    public void sendCommand(String command) {
        Log.d(TAG, "to peer: " + command);
        sent.add(command);
    }

    @Override
    public void onCameraClosed() {
        cameraClosed = true;
    }

    /** Relays the peer's command to the app's listener and returns its reply. */
    public String command(String command) throws RemoteException {
        String reply = listeners.get(0).onCommand(command);
        Log.d(TAG, "from peer: " + command + " -> " + reply);
        return reply;
    }

    /** The peer cancelled the connection. */
    public void cancel() throws RemoteException {
        for (IWirelessWebcamCommand listener : listeners) {
            listener.onCancelConnect();
        }
    }
}
