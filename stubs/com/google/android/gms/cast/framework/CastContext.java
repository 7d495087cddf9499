// Stand-in for play-services-cast-framework's com.google.android.gms.cast.framework.CastContext (library not served): finds no device.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext instance;
    private final SessionManager sessionManager = new SessionManager();

    /**
     * The context is ignored here, unlike the real CastContext, which reads the app's cast options
     * from its manifest through it.
     */
    public static CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
