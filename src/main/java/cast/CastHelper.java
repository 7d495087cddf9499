/*
 * Registers with the shared Cast session manager as soon as it is built and mirrors cast session
 * state to one listener. It keeps the current session so isConnected and setVolume act on it. The
 * constructor must run before setListener, which also wires the route button. Start and resume
 * events report volume, playing state and hidden sleep row; an end event clears the session and
 * reports stopped playback.
 */
package cast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Follows the cast session: volume on a 0..100 scale, and the player is told when casting starts
 * (no sleep row) or ends (local playback stops).
 */
public class CastHelper implements SessionManagerListener<CastSession> {

    public interface Listener {
        void onPlayWhenReadyChanged(boolean playWhenReady);

        void onSleepVisibilityChanged(boolean visible);

        void onVolumeChanged(double p);

        void onMediaPlaying(boolean mediaPlaying);
    }

    SessionManager sessionManager;
    CastSession session;
    Listener listener;

    public CastHelper(Context context) {
        sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        sessionManager.addSessionManagerListener(this, CastSession.class);
        // Picking up a session that is already running makes isConnected true right away, before
        // any start event arrives.
        session = sessionManager.getCurrentCastSession();
    }

    public void setListener(MediaRouteButton button, Listener l) {
        listener = l;
        CastButtonFactory.setUpMediaRouteButton(button.getContext(), button);
        // The sleep row shows only while not casting.
        listener.onSleepVisibilityChanged(!isConnected());
    }

    public boolean isConnected() {
        return session != null && session.isConnected();
    }

    public void setVolume(int p) {
        try {
            // Maps the 0..100 scale to the Cast 0.0..1.0 range, for example 50 becomes 0.5. Any
            // exception, including the one thrown when no session is held, is printed and ignored.
            session.setVolume(p / 100.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSessionStarted(CastSession s, String sessionId) {
        session = s;
        // Events that arrive before setListener still update the session but notify no one.
        if (listener != null) {
            listener.onSleepVisibilityChanged(false);
            // Cast volume of 0.0..1.0 is scaled back up, for example 0.35 is reported as 35.0.
            listener.onVolumeChanged(s.getVolume() * 100);
            listener.onMediaPlaying(true);
        }
    }

    @Override
    public void onSessionResumed(CastSession s, boolean wasSuspended) {
        // A resumed session is treated exactly like a new one.
        onSessionStarted(s, "");
    }

    @Override
    public void onSessionEnded(CastSession s, int error) {
        // Clearing the session makes isConnected false and makes later setVolume calls fail
        // quietly.
        session = null;
        if (listener != null) {
            listener.onMediaPlaying(false);
            listener.onPlayWhenReadyChanged(false);
            listener.onSleepVisibilityChanged(true);
        }
    }
}
