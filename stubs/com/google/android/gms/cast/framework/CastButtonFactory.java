// Stand-in for play-services-cast-framework's com.google.android.gms.cast.framework.CastButtonFactory (library not served): no route, so the button stays disabled.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        // Only disables the button; the library sets a route selector instead.
        button.setEnabled(false);
    }
}
