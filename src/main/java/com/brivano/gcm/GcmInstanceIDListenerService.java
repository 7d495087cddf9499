/*
 * When a messaging token arrives, reads this device's id and notification flag from the stored
 * settings and sends both, with the token, to the API without waiting for the result.
 */
package com.brivano.gcm;

import android.content.Context;

import app.radio.LogoUploader;
import app.radio.PrefsStore;
import core.PrefsFactory;
import net.ResourceLoader;
import res.StringIds;

/**
 * Receives the messaging token and registers it with the API for this device, with its notification setting.
 */
public class GcmInstanceIDListenerService {
    Context context;

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public void onTokenReceived(String token) {
        // Builds a new store from the context, so setContext must be called before
        // onTokenReceived.
        PrefsStore prefs = new PrefsStore(new PrefsFactory(context).create());
        String device = prefs.getDeviceId(context);
        boolean enabled = prefs.isNotificationEnabled();
        LogoUploader api = new LogoUploader(context, context.getString(StringIds.api_url), device);
        // Token registration runs before the notification update; the empty callback ignores both
        // the result and any error.
        ResourceLoader.background(() -> {
            api.registerToken(token);
            api.setNotifications(device, enabled);
            return null;
        }, (v, error) -> {
        });
    }
}
