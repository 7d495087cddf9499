// Stand-in for play-services-cast-framework's com.google.android.gms.cast.framework.CastSession (library not served): a session's connection and device volume.
package com.google.android.gms.cast.framework;

import java.io.IOException;

public class CastSession {
    private double volume = 1.0;
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) throws IOException {
        // Only stores it; the library sends it to the device.
        this.volume = volume;
    }
}
