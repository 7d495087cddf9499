// Stand-in for play-services-cast-framework's com.google.android.gms.cast.framework.SessionManagerListener (library not served): the callbacks CastHelper uses.
package com.google.android.gms.cast.framework;

/**
 * The library's interface has more callbacks, such as onSessionStarting.
 */
public interface SessionManagerListener<T> {
    void onSessionStarted(T session, String sessionId);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionEnded(T session, int error);
}
