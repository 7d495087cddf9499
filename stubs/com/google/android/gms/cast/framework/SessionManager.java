// Stand-in for play-services-cast-framework's com.google.android.gms.cast.framework.SessionManager (library not served): no device, so no session ever starts.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();

    public CastSession getCurrentCastSession() {
        return null;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        // Listeners are stored but never called, unlike the library.
        listeners.add(listener);
    }
}
